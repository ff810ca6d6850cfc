/*
 * Starts CropImage directly with intent extras. They name a 600 by 300 picture in two colours, a
 * 1:1 aspect, and a 100 by 80 output. The tests check both result forms. The file form writes the
 * cropped area, scaled to the output size, back over the same path and returns that path. The
 * return-data form puts the scaled bitmap in the "data" extra. Both Cancel and an undecodable file
 * end with RESULT_CANCELED.
 */
package com.bradano.bbmgifeffect;

import static com.bradano.bbmgifeffect.MainActivityTest.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bradano.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
	private File picture;

	private CropImage open(boolean returnData) throws Exception {
		// Kept in a field so tests can read the path back after the crop has rewritten it.
		picture = Screens.picture("crop.png", 600, 300, Color.GREEN, Color.BLUE);
		Intent request = new Intent(Screens.app(), CropImage.class).putExtra("image-path", picture.getPath())
				.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 100).putExtra("outputY", 80)
				.putExtra("return-data", returnData);
		return Robolectric.buildActivity(CropImage.class, request).setup().get();
	}

	private static void press(Activity crop, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Buttons are found by their visible text, and the first match is clicked.
		crop.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void fileFormWritesTheDraggedFrameScaledBackToThePath() throws Exception {
		CropImage crop = open(false);
		// The crop frame view is taken as the first child of the layout root set as content.
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		View frame = root.getChildAt(0);
		float y = frame.getHeight() / 2f;
		// Drags from the frame's centre to its left edge at mid height. Afterwards the right edge
		// of the output (x=95) is green, which shows the selection moved.
		MainActivityTest.drag(frame, frame.getWidth() / 2f, y, 0, y);
		press(crop, "Crop");
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(picture.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		Bitmap written = BitmapFactory.decodeFile(picture.getPath());
		// The written file follows outputX and outputY (100 by 80), not the 1:1 aspect.
		assertEquals(100, written.getWidth());
		assertEquals(80, written.getHeight());
		assertColour(Color.GREEN, written.getPixel(95, 40));
	}

	@Test
	public void returnDataFormGivesTheBitmapWhileCancelAndBadPathGiveCanceled() throws Exception {
		CropImage crop = open(true);
		press(crop, "Crop");
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap data = shadowOf(crop).getResultIntent().getParcelableExtra("data");
		assertEquals(100, data.getWidth());
		assertEquals(80, data.getHeight());
		// Without a drag, the crop keeps green on the left (x=5) and blue on the right (x=95).
		assertColour(Color.GREEN, data.getPixel(5, 40));
		assertColour(Color.BLUE, data.getPixel(95, 40));

		CropImage cancelled = open(false);
		press(cancelled, "Cancel");
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		File bad = new File(Screens.app().getCacheDir(), "bad.png");
		// Three arbitrary bytes cannot be decoded as an image.
		Files.write(bad.toPath(), new byte[] {1, 2, 3});
		Intent request = new Intent(Screens.app(), CropImage.class).putExtra("image-path", bad.getPath());
		// Only create() is run. The activity is already finishing after it, with no result data.
		CropImage none = Robolectric.buildActivity(CropImage.class, request).create().get();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}
}
