/*
 * Keeps the colour being picked both as an HSV triple and as an ARGB int. Each slider writes its
 * component into hsv, recomputes color from the whole triple and repaints the swatch. OK hands the
 * listener the last computed color. The Cancel button and dismissing the dialog both reach
 * onCancel. The dialog is built in the constructor and appears only once show() is called.
 */
package com.bradano.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

/**
 * Colour picker dialog with hue, saturation and value sliders and a swatch of the current
 * colour. It opens on the given colour (made opaque) and reports the chosen one to the listener.
 */
public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);
		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private final OnAmbilWarnaListener listener;
	private final float[] hsv = new float[3];
	private final View swatch;
	private int color;

	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
		this.listener = listener;
		// Alpha is forced to full because HSV carries none, so 0x80FF0000 opens as opaque red.
		this.color = color | 0xff000000;
		// hsv must be filled before addBar runs, because each slider's starting position is read
		// from it.
		Color.colorToHSV(this.color, hsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		swatch = new View(context);
		swatch.setBackgroundColor(this.color);
		layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
		addBar(context, layout, "Hue", 0, 360, 1);
		// Saturation and value lie in 0..1 in hsv, so their bars run 0..100 and progress is
		// divided by 100 (progress 50 gives 0.5). Hue uses div 1 and is kept in degrees 0..360.
		addBar(context, layout, "Saturation", 1, 100, 100);
		addBar(context, layout, "Value", 2, 100, 100);

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, AmbilWarnaDialog.this.color);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	/** Adds a labelled slider for hsv[index]; the bar runs 0..max and hsv holds progress/div. */
	private void addBar(Context context, LinearLayout layout, String label, final int index, int max, final float div) {
		TextView tv = new TextView(context);
		tv.setText(label);
		layout.addView(tv);
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		// The starting position is rounded to the nearest step, so a saturation of 0.456 starts
		// the bar at 46.
		bar.setProgress(Math.round(hsv[index] * div));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only changes made by the user alter the colour; progress set from code is
				// ignored.
				if (!fromUser) return;
				hsv[index] = progress / div;
				// The colour is rebuilt from all three components, so the values of the other
				// sliders are kept.
				color = Color.HSVToColor(hsv);
				swatch.setBackgroundColor(color);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		layout.addView(bar);
	}

	public void show() {
		dialog.show();
	}
}
