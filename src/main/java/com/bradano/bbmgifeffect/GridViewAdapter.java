/*
 * Fills each grid cell with a GridItem's bitmap and file name, taken by position from the list
 * given to the constructor. Rows are recycled: a new row is inflated only when no convertView is
 * passed, and its two child views are cached in a ViewHolder set as the row's tag, so reused rows
 * skip the view lookups.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter{
	private int layoutResourceId;
	
	private ArrayList data = new ArrayList();
	private Context context;
	
	public GridViewAdapter(Context context, int layoutResourceId, ArrayList data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		if(row == null){
			// The context must be an Activity, because the inflater is taken from it.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView)row.findViewById(R.id.itemImageView);
			holder.tv = (TextView)row.findViewById(R.id.itemTextView);
			row.setTag(holder);
		}else{
			holder = (ViewHolder)row.getTag();
		}
		// Entries in the list must be GridItem objects for this cast to succeed.
		GridItem item = (GridItem)data.get(position);
		holder.iv.setImageBitmap(item.gbr);
		holder.tv.setText(item.fileName);
		
		return row;
	}
	
	static class ViewHolder{
		ImageView iv;
		TextView tv;
	}
}
