/*
 * Fills GalleryActivity's picture slots by answering pick and crop with single-colour pictures,
 * then checks the slideshow it previews and saves. Frames follow slot order rather than the order
 * the slots were filled, and empty slots are left out. A single filled slot warns on preview and
 * save, and a removed card warns on save. The saved frame width depends on how many slots are
 * filled.
 */
package com.bradano.bbmgifeffect;

import static com.bradano.bbmgifeffect.MainActivityTest.assertColour;
import static com.bradano.bbmgifeffect.MainActivityTest.assertWarns;
import static com.bradano.bbmgifeffect.MainActivityTest.saveBbm;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
	private ActivityController<GalleryActivity> screen;
	private GalleryActivity gallery;

	@Before
	public void setUp() {
		Screens.allowStorage();
		screen = Screens.open(GalleryActivity.class);
		gallery = screen.get();
	}

	private void fill(int slot, int colour) throws Exception {
		// Taps the slot, then answers the pick and crop with a 400 by 300 picture in one colour,
		// named after the slot id.
		MainActivityTest.tap(gallery, slot);
		Screens.pickAndCrop(screen, Screens.picture(slot + ".png", 400, 300, colour, colour));
	}

	@Test
	public void filledSlotsBecomeTheFramesOfTheSlideshow() throws Exception {
		fill(R.id.pic4ImageView, Color.BLUE);
		fill(R.id.pic1ImageView, Color.RED);
		fill(R.id.pic2ImageView, Color.GREEN);
		MainActivityTest.setDelay(gallery, R.id.delayBtn, 300);
		// Filled in the order 4, 1, 2, yet the frames come out red, green, blue, which is slot
		// order with empty slot 3 skipped.
		assertEquals(3, MainActivityTest.previewFrames(gallery, R.id.previewGalleryBtn));
		// The 300 ms delay set above is checked in the saved GIF as 30 hundredths of a second.
		List<BufferedImage> frames = saveBbm(gallery, R.id.saveGalleryBtn, 300);
		assertEquals(3, frames.size());
		// Three frames are saved 100 pixels wide.
		assertEquals(100, frames.get(0).getWidth());
		assertColour(Color.RED, frames.get(0).getRGB(50, 50));
		assertColour(Color.GREEN, frames.get(1).getRGB(50, 50));
		assertColour(Color.BLUE, frames.get(2).getRGB(50, 50));
	}

	@Test
	public void oneSlotWarnsAndTheBbmSizeFollowsTheFilledSlots() throws Exception {
		fill(R.id.pic3ImageView, Color.RED);
		assertWarns(R.string.warning_more_picture, gallery, R.id.previewGalleryBtn);
		assertWarns(R.string.warning_more_picture, gallery, R.id.saveGalleryBtn);
		fill(R.id.pic1ImageView, Color.GREEN);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertWarns(R.string.warning_sdcard, gallery, R.id.saveGalleryBtn);
		// Restores mounted, writable storage after the no-card check.
		Screens.allowStorage();
		List<BufferedImage> two = saveBbm(gallery, R.id.saveGalleryBtn, 600);
		assertEquals(2, two.size());
		// Two filled slots give 120-pixel frames, while four give 83-pixel frames.
		assertEquals(120, two.get(0).getWidth());
		fill(R.id.pic2ImageView, Color.BLUE);
		fill(R.id.pic4ImageView, Color.BLUE);
		List<BufferedImage> four = saveBbm(gallery, R.id.saveGalleryBtn, 600);
		assertEquals(4, four.size());
		assertEquals(83, four.get(0).getWidth());
	}
}
