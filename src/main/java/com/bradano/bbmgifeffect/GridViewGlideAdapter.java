/*
 * Binds each grid cell to a file name from the list. The cell shows that file from the app's
 * external-storage folder, loaded through Glide, plus an icon and a caption giving pixel width and
 * size in KB. Cells are recycled through a ViewHolder kept in the row tag, so child views are
 * looked up only when a row is first inflated.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GridViewGlideAdapter extends ArrayAdapter {

	private Context context;
	private int layoutResourceId;
	private ArrayList data = new ArrayList();

	/**
	 * The list must hold String file names because getView casts each item. The context must be an
	 * Activity because inflation goes through its LayoutInflater.
	 */
	public GridViewGlideAdapter(Context context, int layoutResourceId, ArrayList data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	   
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// three child views are cached in the tag; otherwise the cached holder is reused.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) row.findViewById(R.id.gifImageView);
			holder.iconIV = (ImageView) row.findViewById(R.id.gifIconImageView);
			holder.infoTV = (TextView) row.findViewById(R.id.gifIconTextView);
			row.setTag(holder);
	  
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		String filename = (String) data.get(position);
		File pictureFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + HelperUI.folderSave 
				+ "/" + filename);

		GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(holder.iv);
	    Glide.with(context).load(pictureFile).into(imageViewTarget);
	   	   
		//image width
		BitmapFactory.Options o=new BitmapFactory.Options();
	    // Only the image header is decoded, so the width is known without allocating pixels.
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pictureFile.getAbsolutePath(),o);
	    int width = o.outWidth;
			   	    
	    // icon size up to 32kb BBM
	    double fileSize = pictureFile.length()/1024.0;
	    // Files up to 32 KB get one icon and larger ones the other. For example, 40960 bytes gives
	    // 40.0 KB and the second icon, while a missing file has length 0 and gets the first.
	    if (fileSize <= 32){
	    	Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.bbm);
	    	holder.iconIV.setImageDrawable(iconDrawable);
	    }else{ //only use for twitter
	    	Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.twitter);
	    	holder.iconIV.setImageDrawable(iconDrawable);
	    }
	    DecimalFormat df = new DecimalFormat("#.##");
  		String formateedFileSize = "("+df.format(fileSize)+"kb)";
	    
	    // The caption reads like "240px (20kb)"; "#.##" drops trailing zeros and keeps at most two
	    // decimals.
	    holder.infoTV.setText(Integer.toString(width) + "px" + " " + formateedFileSize );

		return row;
	}

	static class ViewHolder {
		ImageView iv;
		ImageView iconIV;
		TextView infoTV;
	}
}
