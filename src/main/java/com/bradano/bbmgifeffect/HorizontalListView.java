package com.bradano.bbmgifeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip of adapter views that reports taps to its OnItemClickListener.
 */
public class HorizontalListView extends Gallery {

	/**
	 * Only the inflation constructor exists, so the view is built from layouts.
	 */
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
