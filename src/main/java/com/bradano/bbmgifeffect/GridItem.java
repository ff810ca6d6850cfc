/*
 * Plain data for one grid cell; the adapter displays gbr and fileName.
 */
package com.bradano.bbmgifeffect;

import android.graphics.Bitmap;

import java.io.File;

public class GridItem {
	public Bitmap gbr;
	public String fileName;
	public File fileItem;
	public String fileAsset;
	
}
