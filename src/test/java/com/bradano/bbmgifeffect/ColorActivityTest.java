/*
 * Drives ColorActivity through a full run. A photo is picked and cropped, and the effect strip of
 * 22 filtered thumbnails is shown. Tapping a thumbnail filters the main image. The result is saved
 * as a GIF, either at the default size or a typed custom size. The tests then decode its frames
 * and play the preview animation. openAndShowStrip must run before tap, and save expects exactly
 * one GIF in the save folder. The warning test also fixes the order of checks: missing card before
 * missing picture, and missing picture before missing effect. While the busy text is visible, taps
 * are ignored.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorActivityTest {

	private ActivityController<ColorActivity> screen;
	private ColorActivity color;

	@Before
	public void setUp() {
		Screens.allowStorage();
		screen = Screens.open(ColorActivity.class);
		color = screen.get();
	}

	/**
	 * The order matters: open, answer the pick and crop, then press the effect button to fill and
	 * show the strip.
	 */
	private HorizontalListView openAndShowStrip(File picture) throws Exception {
		color.findViewById(R.id.openColorBtn).performClick();
		Screens.pickAndCrop(screen, picture);
		color.findViewById(R.id.effectColorBtn).performClick();
		Screens.idle();
		return color.findViewById(R.id.effectPhotoColorLV);
	}

	private void tap(HorizontalListView strip, int position) {
		// Passes a freshly built row view for the position, with an id of 0.
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, 0);
		Screens.idle();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private List<BufferedImage> save(String customSize) throws Exception {
		color.findViewById(R.id.saveColorBtn).performClick();
		Dialog save = Screens.dialog();
		if (customSize != null) {
			// Choosing the custom radio opens a second dialog, so Screens.dialog() is read again
			// to reach its size field and button.
			save.findViewById(R.id.twitterRadiosize).performClick();
			((EditText) Screens.dialog().findViewById(R.id.fontSizeET)).setText(customSize);
			Screens.dialog().findViewById(R.id.fontSizeBtn).performClick();
		}
		// The save button belongs to the first dialog, which is still held in save.
		save.findViewById(R.id.saveGifBtn).performClick();
		Screens.idle();
		File[] gifs = Screens.savedGifs();
		assertEquals(1, gifs.length);
		return Screens.frames(gifs[0]);
	}

	/**
	 * Loose thresholds let colours survive GIF quantisation. Channels within 8 of each other count
	 * as grey.
	 */
	private static boolean red(int c) {
		return Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50;
	}

	private static boolean grey(int c) {
		return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
	}

	@Test
	public void greyscaleChosenFromStripIsSavedAndPreviewed() throws Exception {
		HorizontalListView strip = openAndShowStrip(Screens.picture("photo.png"));
		ImageView image = color.findViewById(R.id.imageColorView);
		// The sample point is red before any filter is applied.
		assertTrue(red(shown(image).getPixel(20, 250)));
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(22, strip.getAdapter().getCount());
		// The test relies on position 3 giving a greyscale result.
		tap(strip, 3);
		assertTrue(grey(shown(image).getPixel(20, 250)));
		List<BufferedImage> frames = save(null);
		// Two frames are saved: the unfiltered picture (red at x=20, blue at x=100) and then the
		// filtered one, which is grey at both points. The default width is 120.
		assertEquals(2, frames.size());
		assertEquals(120, frames.get(0).getWidth());
		assertTrue(red(frames.get(0).getRGB(20, 60)));
		assertTrue(Color.blue(frames.get(0).getRGB(100, 60)) > 200);
		assertTrue(grey(frames.get(1).getRGB(20, 60)) && grey(frames.get(1).getRGB(100, 60)));
		color.findViewById(R.id.previewColorBtn).performClick();
		AnimationDrawable anim = Screens.preview();
		assertEquals(2, anim.getNumberOfFrames());
		// The preview animation holds the same two frames in the same order.
		assertTrue(red(((BitmapDrawable) anim.getFrame(0)).getBitmap().getPixel(20, 150)));
		assertTrue(grey(((BitmapDrawable) anim.getFrame(1)).getBitmap().getPixel(20, 150)));
	}

	@Test
	public void customSizeGifIsInverted() throws Exception {
		// Position 7 inverts, so the red area becomes low red with high green and blue.
		tap(openAndShowStrip(Screens.picture("photo.png")), 7);
		List<BufferedImage> frames = save("200");
		// Typing "200" makes the frames 200 pixels wide.
		assertEquals(200, frames.get(1).getWidth());
		int inverted = frames.get(1).getRGB(20, 100);
		assertTrue(Color.red(inverted) < 50 && Color.green(inverted) > 200 && Color.blue(inverted) > 200);
	}

	@Test
	public void stripThumbnailsAreNewAndAllDifferent() throws Exception {
		int[] px = new int[300 * 300];
		for (int i = 0; i < px.length; i++) {
			int x = i % 300, y = i / 300;
			// Horizontal and vertical gradients in red and green, plus 50 by 70 blocks alternating
			// blue 200 and 60, give every filter something to change. This lets distinct filters
			// yield distinct thumbnails.
			px[i] = Color.rgb(x * 255 / 300, y * 255 / 300, (x / 50 + y / 70) % 2 == 0 ? 200 : 60);
		}
		File picture = new File(color.getCacheDir(), "checks.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		HorizontalListView strip = openAndShowStrip(picture);
		// Reads the cropped picture the screen wrote to temp_bradano.png and scales it to 120 by
		// 120, the thumbnail size, as the unfiltered reference.
		Bitmap source = BitmapEncoder.getResizedBitmap(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temp_bradano.png").getPath()), 120, 120);
		for (int i = 0; i < 22; i++) {
			Bitmap a = (Bitmap) strip.getAdapter().getItem(i);
			assertEquals(120, a.getWidth());
			assertEquals(120, a.getHeight());
			assertFalse("filter " + i, a.sameAs(source));
			// Each thumbnail is compared with every earlier one, which gives 22×21/2=231 pairwise
			// checks.
			for (int j = 0; j < i; j++) {
				assertFalse(i + " = " + j, a.sameAs((Bitmap) strip.getAdapter().getItem(j)));
			}
		}
	}

	@Test
	public void warningsAndBusyScreen() throws Exception {
		color.findViewById(R.id.previewColorBtn).performClick();
		// With no picture, preview warns about the missing picture.
		assertEquals(color.getString(R.string.warning_picture), Screens.alertMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		color.findViewById(R.id.saveColorBtn).performClick();
		// With the card removed, save warns about the card before checking for a picture.
		assertEquals(color.getString(R.string.warning_sdcard), Screens.alertMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		color.findViewById(R.id.saveColorBtn).performClick();
		assertEquals(color.getString(R.string.warning_picture), Screens.alertMessage());
		HorizontalListView strip = openAndShowStrip(Screens.picture("photo.png"));
		color.findViewById(R.id.previewColorBtn).performClick();
		// With a picture but no effect chosen, preview warns about the effect.
		assertEquals(color.getString(R.string.warning_effect), Screens.alertMessage());
		shadowOf(color).clearNextStartedActivities();
		color.findViewById(R.id.applyEffectTextView).setVisibility(View.VISIBLE);
		color.findViewById(R.id.openColorBtn).performClick();
		// While applyEffectTextView is visible, the open button starts no activity.
		assertNull(shadowOf(color).getNextStartedActivity());
		tap(strip, 7);
		// Tapping a filter while the busy text is visible leaves the image unfiltered.
		assertTrue(red(shown(color.findViewById(R.id.imageColorView)).getPixel(20, 250)));
		assertEquals("Gagal! COY!", Screens.failedSave(color, R.id.saveColorBtn));
	}
}
