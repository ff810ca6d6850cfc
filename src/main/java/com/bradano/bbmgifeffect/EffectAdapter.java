/*
 * Shows each EffectOption as one image row, as wide as the list and 64 dp tall, on light grey.
 */
package com.bradano.bbmgifeffect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Menu rows that show each option's icon_effect.
 */
public class EffectAdapter extends ArrayAdapter<EffectOption> {

	public EffectAdapter(Context context, ArrayList<EffectOption> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made for each position, and convertView is not reused.
		ImageView iv = new ImageView(getContext());
		// 64 dp in pixels: at density 3 the row is 192 pixels high.
		int height = (int) (64 * getContext().getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		iv.setPadding(8, 8, 8, 8);
		iv.setBackgroundColor(Color.LTGRAY);
		iv.setImageDrawable(getItem(position).icon_effect);
		return iv;
	}
}
