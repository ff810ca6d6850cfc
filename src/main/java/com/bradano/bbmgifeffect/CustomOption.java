package com.bradano.bbmgifeffect;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One row of a menu built with CustomOptionAdapter: an icon and a title, with an optional font
 * and text colour (0 means none).
 */
public class CustomOption {
	public Drawable icon;
	public String title;
	public Typeface font;
	/**
	 * 0 leaves the title black in CustomOptionAdapter.
	 */
	public int colorText;
}
