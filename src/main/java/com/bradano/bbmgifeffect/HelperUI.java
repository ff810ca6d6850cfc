/*
 * Static UI helpers: a cancelable warning dialog, a font list built from bundled assets, and
 * dialogs that let the user type a size. TextSizeDialog pairs a seek bar with a live preview
 * rendered by BitmapEncoder.writeText. Its number label opens a sub-dialog whose typed value is
 * pushed back into both the label and the seek bar, and OK hands the label's number to updateText.
 */
package com.bradano.bbmgifeffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class HelperUI {

	/**
	 * Folder name under external storage where saved images are collected; the grid adapter and
	 * the home screen build paths from it.
	 */
	public static final String folderSave = "gif effect";			// create folder sdcard for collection
	public static final String TEMP_PHOTO_FILE_NAME = "temp_sampledev.png"; 	// temporary render merge image for share/copy
	public static final String interstial_id = "YOUR_INTERSTITIAL_AD_UNIT_ID"; /* Pubblicita */


	/**
	 * Shows a modal warning with the given message; both OK and back simply close it.
	 */
	public static void setWarningMessage(String message,Context c){
		AlertDialog.Builder b = new AlertDialog.Builder(c);
		b.setTitle(R.string.warning);
		b.setMessage(message);
		b.setCancelable(true);
		b.setIcon(R.drawable.cat_shocked);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		final AlertDialog ad = b.create();
		ad.show();
	}
	
	/**
	 * Builds one bold entry for each .ttf file in the assets "font" folder, titled by the file
	 * name without the extension, so "Sans.ttf" becomes "Sans"; files with other endings are
	 * skipped. If listing the folder throws, the entries built so far are returned, which may be
	 * an empty list.
	 */
	public static ArrayList<CustomOption> getListFont(Context c){
		
		ArrayList<CustomOption> listFont = new ArrayList<>();
		
		AssetManager am = c.getResources().getAssets();
		try {
			String[] fonts = am.list("font");
			for (int i=0;i<fonts.length;i++){
				if (fonts[i].endsWith(".ttf")){
					CustomOption co = new CustomOption();
					co.icon = ContextCompat.getDrawable(c, R.drawable.font);
					co.title = fonts[i].replace(".ttf", "");
					Typeface font = Typeface.create(Typeface.createFromAsset(c.getAssets(), "font/"+fonts[i]), Typeface.BOLD);
					co.font = font;
					listFont.add(co);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return listFont;
	}
	
	/**
	 * Lets the user retype the pixel value held in a radio button label of the form "<word>
	 * <n>px", so "X 240px" seeds the field with "240". The label needs at least two
	 * space-separated words. An empty entry shows a warning and keeps the dialog open; any other
	 * entry is written back as the custom string, a space, the input and "px".
	 */
	public static void setCustomSizeDialog(final Context c, final RadioButton rb){
		
		final Dialog dialog_size = new Dialog(c);
		dialog_size.setContentView(R.layout.font_size_layout);
		dialog_size.setTitle(R.string.custom_size);
		TextView tv = (TextView) dialog_size.findViewById(R.id.fontSizeTV);
		final EditText et = (EditText) dialog_size.findViewById(R.id.fontSizeET);
		Button setBtn = (Button) dialog_size.findViewById(R.id.fontSizeBtn);
		tv.setText(c.getResources().getString(R.string.gif_size));
		String custom_text_value = rb.getText().toString().split(" ")[1].replace("px","");
		et.setText(custom_text_value);
		et.setSelection(custom_text_value.length());
		setBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {					
				String input = et.getText().toString().trim();
				if (input.length() == 0){
					HelperUI.setWarningMessage(c.getResources().getString(R.string.warning_font_size), c);
				}else{
					rb.setText(c.getResources().getString(R.string.custom) + " " + input + "px");
					dialog_size.dismiss();
				}
			}
		});
		dialog_size.show();
	}
	
	static class TextSizeDialog {

		public void openMainDialog(final Context c, final TextComp tc){
		
			final Dialog text_size_dialog = new Dialog(c);		
			text_size_dialog.setContentView(R.layout.text_size_dialog);
			text_size_dialog.setTitle(R.string.font_size);
			
			final ImageView tsIV = (ImageView) text_size_dialog.findViewById(R.id.textSizeView);
			final SeekBar tsSB = (SeekBar) text_size_dialog.findViewById(R.id.textSizeSeekbar);
			final TextView tsTV = (TextView) text_size_dialog.findViewById(R.id.textSizeTextView);	
			Button okBtn = (Button) text_size_dialog.findViewById(R.id.okTextSizeButton);	
			Bitmap btmp = BitmapEncoder.writeText(c,tc.text,tc.font,tc.textSize,tc.textColorPrimary,tc.colorBg,null,null,0);
			tsIV.setImageBitmap(btmp);
			tsSB.setMax(100);
			// The bar's range is 0 to 100 unless the current size is larger, in which case the max
			// is the size plus 10. For example, a size of 120 gives a max of 130, so the thumb is
			// not pinned at the end.
			if (tc.textSize > 100){
				tsSB.setMax(tc.textSize+10);
			}
			tsSB.setProgress(tc.textSize);
			tsTV.setText(Integer.toString(tc.textSize));		
			// Preview edits go to this copy, so dragging the bar never changes the TextComp passed
			// in.
			final TextComp tcTemp = new TextComp();
			tcTemp.textSize = tc.textSize;
			tcTemp.font = tc.font;
			tcTemp.colorBg = tc.colorBg;
			tcTemp.text = tc.text;
			tcTemp.textColorPrimary = tc.textColorPrimary;
			
			tsSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					tcTemp.textSize = progress;
					Bitmap btmp = BitmapEncoder.writeText(c,tcTemp.text,tcTemp.font,tcTemp.textSize,tcTemp.textColorPrimary,
							tcTemp.colorBg,null,null,0);
					tsIV.setImageBitmap(btmp);
					tsTV.setText(Integer.toString(progress));		
				}
			});
			
			tsTV.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Tapping the number opens a typed-entry dialog that updates both this label
					// and the seek bar.
					openSubDialog(c,tsTV,tsSB,100);
				}
			});
			
		
			okBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The chosen size is read from the label, not the seek bar, because both the
					// bar listener and the sub-dialog write to it.
					int temp_text_value = Integer.parseInt(tsTV.getText().toString());
					updateText(temp_text_value);
					text_size_dialog.dismiss();
				}
			});
	
			text_size_dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			text_size_dialog.show();
		}
	
		public void openSubDialog(final Context c,final TextView tv,final SeekBar sb, final int max_progress){
			
			final Dialog sub_text_size_dialog = new Dialog(c);
			sub_text_size_dialog.setContentView(R.layout.font_size_layout);
			sub_text_size_dialog.setTitle(R.string.font_size);
			
			final EditText size_et = (EditText) sub_text_size_dialog.findViewById(R.id.fontSizeET);
			Button set_txt_btn = (Button) sub_text_size_dialog.findViewById(R.id.fontSizeBtn);
			String text_size = tv.getText().toString();
			size_et.setText(text_size);
			size_et.setSelection(text_size.length());
			
			set_txt_btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String input = size_et.getText().toString().trim();
					if (input.length() == 0){
						HelperUI.setWarningMessage(c.getResources().getString(R.string.warning_font_size), c);
					}else{
						//set value to textsize textview
						tv.setText(input);		
						//set progress to seekbar
						int progress = Integer.parseInt(input);
						// SeekBar clamps progress to its current max. So the value is first set
						// clamped, then the max is raised to the value plus 10 when it was
						// exceeded, and then the full value is set again. For example, 150 with a
						// max of 100 gives progress 100, then max 160, then progress 150.
						sb.setProgress((progress <= max_progress) ? progress : max_progress);
						if (progress > max_progress){
							sb.setMax(progress + 10);
						}
						sb.setProgress(progress);
						sub_text_size_dialog.dismiss();
					}
				}
			});		
			sub_text_size_dialog.show();
		}
		
		public void updateText(int size){
			
		}
	}
	
}
