package com.bradano.bbmgifeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView measured square, as wide as it is allowed to be.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height follows the measured width, even where the parent offered less height.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
