/*
 * Tests MainActivity from picked photo to saved GIF. A picture is picked and cropped, an effect
 * row is chosen, and a delay is set. The tests preview the frames, then save and decode them. They
 * also check the warning order and the custom-size dialog. The static helpers below are reused by
 * the other screen tests. saved checks the GIF's frame delay through ImageIO metadata and then
 * deletes the file, so the next save in the same test again finds exactly one GIF.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Both fields are set by open(), which each test calls before using the helpers that need
	 * them.
	 */
	private ActivityController<MainActivity> screen;
	private MainActivity main;

	@Before
	public void setUp() {
		Screens.allowStorage();
	}

	private void open() {
		screen = Screens.open(MainActivity.class);
		main = screen.get();
	}

	private void pickPhoto() throws Exception {
		tap(main, R.id.openMainBtn);
		Screens.pickAndCrop(screen, Screens.picture("photo.png", 400, 300, Color.GREEN, Color.YELLOW));
	}

	@Test
	public void photoWithEffectIsPreviewedAndSavedAsGif() throws Exception {
		open();
		pickPhoto();
		tap(main, R.id.effectMainBtn);
		// Row 0's effect gives four frames. In the saved 85 by 85 frames, the photo's colours stay
		// at the corners and a red overlay appears at (28, 47).
		Screens.chooseRow(0);
		setDelay(main, R.id.delayEffectBtn, 500);
		assertEquals(4, previewFrames(main, R.id.previewMainBtn));
		List<BufferedImage> frames = saveBbm(main, R.id.saveMainBtn, 500);
		assertEquals(4, frames.size());
		assertEquals(85, frames.get(0).getWidth());
		assertEquals(85, frames.get(0).getHeight());
		assertColour(Color.GREEN, frames.get(0).getRGB(3, 3));
		assertColour(Color.YELLOW, frames.get(0).getRGB(81, 3));
		assertColour(Color.rgb(229, 25, 25), frames.get(0).getRGB(28, 47));
	}

	@Test
	public void cancelledPickLeavesNoPictureAndMissingPartsWarn() throws Exception {
		open();
		tap(main, R.id.openMainBtn);
		// A cancelled pick with no data must leave the screen without a picture.
		Screens.answer(screen, Activity.RESULT_CANCELED, null);
		// Until a picture exists, all three buttons warn about the picture first.
		assertWarns(R.string.warning_picture, main, R.id.effectMainBtn);
		assertWarns(R.string.warning_picture, main, R.id.previewMainBtn);
		assertWarns(R.string.warning_picture, main, R.id.saveMainBtn);
		pickPhoto();
		// With a picture but no effect, preview and save warn about the effect.
		assertWarns(R.string.warning_effect, main, R.id.previewMainBtn);
		assertWarns(R.string.warning_effect, main, R.id.saveMainBtn);
		tap(main, R.id.effectMainBtn);
		Screens.chooseRow(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The card check comes after picture and effect are both present.
		assertWarns(R.string.warning_sdcard, main, R.id.saveMainBtn);
	}

	@Test
	public void customSizeTypedInItsDialogIsReadBackFromTheLabel() throws Exception {
		open();
		pickPhoto();
		tap(main, R.id.effectMainBtn);
		// Row 28 presets the custom size, which the radio label shows as 250.
		Screens.chooseRow(28);
		tap(main, R.id.saveMainBtn);
		Dialog save = Screens.dialog();
		RadioButton custom = save.findViewById(R.id.twitterRadiosize);
		assertEquals("Custom 250px", custom.getText().toString());
		custom.performClick();
		Dialog size = Screens.dialog();
		EditText typed = size.findViewById(R.id.fontSizeET);
		assertEquals("250", typed.getText().toString());
		// A blank entry is rejected with the font-size warning, and the label keeps its old value.
		typed.setText(" ");
		size.findViewById(R.id.fontSizeBtn).performClick();
		assertEquals(main.getString(R.string.warning_font_size), Screens.alertMessage());
		assertEquals("Custom 250px", custom.getText().toString());
		typed.setText("125");
		size.findViewById(R.id.fontSizeBtn).performClick();
		assertEquals("Custom 125px", custom.getText().toString());
		save.findViewById(R.id.saveGifBtn).performClick();
		Screens.idle();
		// The delay is read as 160 ms, that is 16 hundredths, from the saved GIF. Its frames are
		// 125 pixels wide, matching the typed size.
		List<BufferedImage> frames = saved(160);
		assertEquals(3, frames.size());
		assertEquals(125, frames.get(0).getWidth());
		assertColour(Color.BLACK, frames.get(0).getRGB(5, 5));
		assertColour(Color.GREEN, frames.get(0).getRGB(20, 20));
	}

	// Shared with StickerActivityTest, GalleryActivityTest and CropImageTest.

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void assertWarns(int message, Activity a, int button) {
		// Remembers the newest alert so the assertion can require a different one after the tap.
		// This stops an older dialog with the same message from passing.
		AlertDialog before = Screens.alert();
		tap(a, button);
		assertNotSame(before, Screens.alert());
		assertEquals(a.getString(message), Screens.alertMessage());
	}

	static void setDelay(Activity a, int button, int ms) {
		tap(a, button);
		Dialog d = Screens.dialog();
		((SeekBar) d.findViewById(R.id.seekbar)).setProgress(ms);
		d.findViewById(R.id.seekBtn).performClick();
	}

	static int previewFrames(Activity a, int button) {
		tap(a, button);
		return Screens.preview().getNumberOfFrames();
	}

	static List<BufferedImage> saveBbm(Activity a, int button, int delayMs) throws Exception {
		tap(a, button);
		// Saves with the dialog's default size option.
		Screens.dialog().findViewById(R.id.saveGifBtn).performClick();
		Screens.idle();
		return saved(delayMs);
	}

	/** The frames of the one GIF saved, after its frame delay is checked; the file is then removed. */
	static List<BufferedImage> saved(int delayMs) throws Exception {
		File[] gifs = Screens.savedGifs();
		assertEquals(1, gifs.length);
		ImageReader reader = ImageIO.getImageReadersBySuffix("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gifs[0])) {
			reader.setInput(in);
			// The standard GIF image metadata tree carries the frame delay on its
			// GraphicControlExtension node.
			IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
			// GIF delays are stored in hundredths of a second, so integer division maps 500 ms to
			// 50 and 160 ms to 16.
			assertEquals(delayMs / 10, Integer.parseInt(control.getAttribute("delayTime")));
		}
		List<BufferedImage> frames = Screens.frames(gifs[0]);
		// Deleting the file keeps a later save in the same test countable as the only GIF.
		assertTrue(gifs[0].delete());
		return frames;
	}

	static void assertColour(int expected, int actual) {
		// Compares the blue, green and red bytes (shifts 0, 8 and 16), skipping alpha. Each must
		// differ by less than 48, so an expected 229 accepts an actual 182 to 255.
		for (int shift = 0; shift < 24; shift += 8) {
			int e = expected >> shift & 0xff, a = actual >> shift & 0xff;
			assertTrue(String.format("%06x near %06x", actual & 0xffffff, expected & 0xffffff), Math.abs(e - a) < 48);
		}
	}

	static void drag(View v, float x, float y, float toX, float toY) {
		// Sends down, one move straight to the target, and up at 0, 10 and 20 ms, so the view sees
		// a single jump rather than a gradual path.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
