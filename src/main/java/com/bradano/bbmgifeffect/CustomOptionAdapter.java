/*
 * Builds every menu row afresh from a CustomOption: a light grey horizontal row holding the icon,
 * when there is one, and then the title. The superclass gets layout resource 0 because getView
 * never inflates a layout.
 */
package com.bradano.bbmgifeffect;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menu rows of an icon and a title, the title in the option's font and colour when it has them.
 */
public class CustomOptionAdapter extends ArrayAdapter<CustomOption> {

	public CustomOptionAdapter(Context context, ArrayList<CustomOption> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call creates a new row.
		CustomOption option = getItem(position);
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 12, 16, 12);
		row.setBackgroundColor(Color.LTGRAY);
		// The icon is 40 dp converted to pixels with the screen density. At density 2 it is 80x80
		// pixels.
		int iconSize = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		if (option.icon != null) {
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(option.icon);
			row.addView(iv, new LinearLayout.LayoutParams(iconSize, iconSize));
		}
		TextView tv = new TextView(getContext());
		tv.setText(option.title);
		tv.setTextSize(18);
		tv.setPadding(16, 0, 0, 0);
		// A colorText of 0 stands for no colour and falls back to black. A chosen colour of 0
		// (fully transparent) therefore also shows as black.
		tv.setTextColor(option.colorText != 0 ? option.colorText : Color.BLACK);
		if (option.font != null) {
			tv.setTypeface(option.font);
		}
		row.addView(tv);
		return row;
	}
}
