/*
 * Drives the advanced text screen, where several lines share one picture and each gets its own
 * font, size, colours and animation, then previewed and saved as a GIF that is decoded and checked
 * against frames drawn by BitmapEncoderAdvance. A second test sets the background from a picked
 * photo, a grid style and a cropped photo, checking both what the screen shows and the saved
 * width. A third checks the warnings. Pixel checks reuse TextActivityTest's helpers, which treat
 * frames as 300 pixels wide.
 */
package com.bradano.bbmgifeffect;

import static com.bradano.bbmgifeffect.TextActivityTest.box;
import static com.bradano.bbmgifeffect.TextActivityTest.count;
import static com.bradano.bbmgifeffect.TextActivityTest.pick;
import static com.bradano.bbmgifeffect.TextActivityTest.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.bradano.crop.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAdvanceActivityTest {
	private ActivityController<TextAdvanceActivity> screen;
	private TextAdvanceActivity text;

	@Before
	public void setUp() {
		Screens.allowStorage();
		screen = Screens.open(TextAdvanceActivity.class);
		text = screen.get();
	}

	@Test
	public void animatedTextIsSavedAsTwoFrameGif() throws Exception {
		add("ONE");
		add("TWO");
		add("DEL");
		// Row 6 is chosen on the third line; the expected picture below is built from the first
		// two lines only, HEY and TWO.
		edit(2, 6);
		edit(0, 0);
		enter(R.id.inputET, "HEY", R.id.okTextBtn);
		edit(0, 1);
		Screens.chooseRow(0);
		TextActivityTest.choose("LiberationSerif-Regular");
		edit(1, 1);
		Screens.chooseRow(1);
		Screens.chooseRow(0);
		edit(0, 2);
		enter(R.id.fontSizeET, "40", R.id.fontSizeBtn);
		edit(0, 3);
		Screens.chooseRow(0);
		// Rows 3 and 4 on the first line each lead, through row 0, to a colour picker whose hue
		// bar moves ten steps.
		pick(0, 10);
		edit(0, 4);
		Screens.chooseRow(0);
		pick(0, 10);
		edit(1, 3);
		Screens.chooseRow(1);
		Screens.chooseRow(0);
		edit(0, 5);
		Screens.chooseRow(1);
		edit(1, 5);
		// The expected lines below set changeColor on HEY and zoom on TWO, which these two row 5
		// choices are checked against.
		Screens.chooseRow(5);
		tap(R.id.textAdvanceAlignBtn);
		Screens.chooseRow(0);
		tap(R.id.backgroundTextAdvanceBtn);
		Screens.chooseRow(0);
		// Twenty presses left lower the background's value bar; the expected frames are drawn on
		// black.
		pick(2, -20);
		tap(R.id.watermarkTextAdvanceBtn);
		Dialog mark = Screens.dialog();
		((RadioButton) mark.findViewById(R.id.twitterRadio)).setChecked(true);
		mark.findViewById(R.id.colorBarWatermark).performClick();
		Screens.chooseRow(5);
		TextActivityTest.enter(mark, R.id.watermarkEditText, "wm", R.id.watermarkBtn);
		tap(R.id.delayTextAdvanceBtn);
		((SeekBar) Screens.dialog().findViewById(R.id.seekbar)).setProgress(300);
		Screens.dialog().findViewById(R.id.seekBtn).performClick();
		tap(R.id.previewTextAdvanceBtn);
		tap(R.id.previewTextAdvanceBtn);
		AnimationDrawable preview = Screens.preview();
		assertEquals(2, preview.getNumberOfFrames());
		assertEquals(300, preview.getDuration(1));
		File gif = save(false);
		assertEquals(300, TextActivityTest.delay(gif));
		List<BufferedImage> frames = Screens.frames(gif);
		assertEquals(2, frames.size());
		int[] first = pixels(frames.get(0)), second = pixels(frames.get(1));
		TextComp hey = line("HEY", 40), two = line("TWO", 24);
		hey.textAnimation = TextAnimationStyle.changeColor;
		two.textAnimation = TextAnimationStyle.zoom;
		// The expected frames come straight from BitmapEncoderAdvance with cyan lines, so box
		// finds the text by that colour in both the saved and the drawn frames.
		Bitmap[] expected = BitmapEncoderAdvance.getTextAnimationAdvance(text, new ArrayList<>(Arrays.asList(hey, two)),
				Color.BLACK, "twitter", "wm", 6, null, BitmapEncoderAdvance.centerTop, null);
		Rect lines = box(first, Color.CYAN);
		assertEquals(box(pixels(expected[0]), Color.CYAN), lines);
		// The second frame's near-blue text starts at the same height as the first frame's cyan
		// lines, while the first frame has no near-blue pixel at all, shown by box's right staying
		// -1.
		assertEquals(lines.top, box(second, Color.BLUE).top);
		assertEquals(box(pixels(expected[1]), Color.CYAN), box(second, Color.CYAN));
		assertEquals(-1, box(first, Color.BLUE).right);
		// All 170 rows from 95 up to 265 must be near black, 300 × 170 = 51000 pixels, and the
		// second frame's bottom thirty rows must hold more than twenty near-red pixels.
		assertEquals(300 * 170, count(first, Color.BLACK, 95, 265));
		assertTrue(count(second, Color.RED, 270, 300) > 20);
	}

	@Test
	public void backgroundPhotoStyleAndCropAreShownAndSavedAtTheirSizes() throws Exception {
		add("A");
		tap(R.id.backgroundTextAdvanceBtn);
		Screens.chooseRow(2);
		Screens.answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture("photo.png"))));
		// The photo loads in the background, so the looper is idled for up to twenty rounds until
		// its red left half shows.
		for (int i = 0; i < 20 && shown().getPixel(10, 150) != Color.RED; i++) Screens.idle();
		assertPhotoShown();
		assertEquals(123, Screens.frames(save(false)).get(0).getWidth());
		tap(R.id.backgroundTextAdvanceBtn);
		Screens.chooseRow(1);
		GridView grid = Screens.dialog().findViewById(R.id.gridView);
		grid.performItemClick(null, 0, 0);
		// The first grid item's style is read back by file name, and the corner pixel of its big
		// asset must be what the screen shows at (0, 0).
		String style = ((GridItem) grid.getAdapter().getItem(0)).fileName;
		int styleColor = BitmapEncoderAdvance.getAssetBitmap(text, "bg/big/" + style + "_2.png").getPixel(0, 0);
		assertEquals(styleColor, shown().getPixel(0, 0));
		assertEquals(280, Screens.frames(save(false)).get(0).getWidth());
		tap(R.id.backgroundTextAdvanceBtn);
		Screens.chooseRow(3);
		// Row 3 starts the crop screen directly; it is built from the intent the screen started,
		// its Crop button is tapped, and its result is passed back.
		Intent cropIntent = shadowOf(text).peekNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(Screens.cropButton(crop)).performClick();
		Screens.answer(screen, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertPhotoShown();
		assertEquals(200, Screens.frames(save(true)).get(0).getWidth());
	}

	@Test
	public void refusesWithoutTextBlankWatermarkAndSizeBelowOne() {
		for (int button : new int[] {R.id.textAdvanceEditBtn, R.id.previewTextAdvanceBtn, R.id.saveTextAdvanceBtn}) {
			tap(button);
			assertEquals(text.getString(R.string.text_empty), Screens.alertMessage());
			// Dismissing each alert keeps the next button's warning the latest one.
			Screens.alert().dismiss();
		}
		add("A");
		tap(R.id.textAdvanceEditBtn);
		Screens.chooseRow(2);
		Dialog size = Screens.dialog();
		enter(R.id.fontSizeET, "0", R.id.fontSizeBtn);
		assertEquals(text.getString(R.string.warning_font_size), Screens.alertMessage());
		// A size of 0 is refused, and the size dialog stays open for another try.
		assertTrue(size.isShowing());
		tap(R.id.watermarkTextAdvanceBtn);
		enter(R.id.watermarkEditText, "", R.id.watermarkBtn);
		assertEquals(text.getString(R.string.watermark_warning_text), Screens.alertMessage());
	}

	/**
	 * The photo is red on the left and blue on the right, so these two samples show it in place on
	 * the shown bitmap.
	 */
	private void assertPhotoShown() {
		Bitmap shown = shown();
		assertEquals(Color.RED, shown.getPixel(10, 150));
		assertEquals(Color.BLUE, shown.getPixel(290, 150));
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) text.findViewById(R.id.textIV)).getDrawable()).getBitmap();
	}

	/**
	 * With custom set, the custom-size radio is chosen and 200 typed before saving.
	 */
	private File save(boolean custom) {
		tap(R.id.saveTextAdvanceBtn);
		Dialog d = Screens.dialog();
		if (custom) {
			RadioButton size = d.findViewById(R.id.twitterRadiosize);
			size.performClick();
			enter(R.id.fontSizeET, "200", R.id.fontSizeBtn);
		}
		d.findViewById(R.id.saveGifBtn).performClick();
		Dialog progress = Screens.dialog();
		// Back on the progress dialog must not close it while the save runs.
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		Screens.idle();
		File[] gifs = Screens.savedGifs();
		// Paths are sorted and the one sorting last is taken as the file just written.
		Arrays.sort(gifs);
		return gifs[gifs.length - 1];
	}

	/**
	 * Builds a line in the serif font and cyan, for the drawn expectation.
	 */
	private static TextComp line(String s, int size) {
		TextComp t = new TextComp();
		t.text = s;
		t.textSize = size;
		t.font = "LiberationSerif-Regular";
		t.textColorPrimary = Color.CYAN;
		return t;
	}

	private void add(String s) {
		tap(R.id.textAdvancePlusBtn);
		enter(R.id.inputET, s, R.id.okTextBtn);
	}

	private void edit(int line, int row) {
		tap(R.id.textAdvanceEditBtn);
		Screens.chooseRow(line);
		Screens.chooseRow(row);
	}

	private void tap(int id) {
		text.findViewById(id).performClick();
	}

	private static void enter(int field, String s, int ok) {
		TextActivityTest.enter(Screens.dialog(), field, s, ok);
	}
}
