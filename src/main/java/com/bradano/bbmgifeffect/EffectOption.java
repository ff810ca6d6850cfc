package com.bradano.bbmgifeffect;

import android.graphics.drawable.Drawable;

/**
 * One effect of the effect menu: its icon, its frames "<asset_effect>_<n>.png" and how the photo
 * is placed and saved under them. The defaults are MainActivity's own.
 */
public class EffectOption {
	public Drawable icon_effect;
	public String asset_effect;
	/**
	 * Options keep these values unless they set their own.
	 */
	public int frameCount = 4;
	public int delay = 180;
	public int width = 85;
	public int heigth = 85;
	public float xPosition = 0;
	public float yPosition = 0;
	public int resizeMainGif = 0;
	public int index_effect = 0;
}
