/*
 * Drives the plain text screen through Robolectric: texts are written into slots, styled through
 * their menus, given a background, watermark and delay, then previewed and saved. The saved GIF is
 * decoded and compared with frames drawn directly by BitmapEncoder. Other tests check the warnings
 * for blank or too little input, and that a recreated screen keeps its watermark. The static pixel
 * helpers treat frames as 300 pixels wide.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
	private static final String SERIF = "LiberationSerif-Regular";
	private ActivityController<TextActivity> screen;
	private TextActivity text;

	@Before
	public void setUp() {
		Screens.allowStorage();
		screen = Screens.open(TextActivity.class);
		text = screen.get();
	}

	@Test
	public void textFramesAreSavedAsGif() throws Exception {
		write(R.id.text1ImageView, "HI");
		write(R.id.text2ImageView, "YO");
		write(R.id.text3ImageView, "ZZ");
		// Row 4 of the third slot's menu is chosen first; the preview and the GIF are then
		// expected to hold only two frames, from the first two slots.
		menu(R.id.text3ImageView, 4);
		menu(R.id.text1ImageView, 1);
		Screens.chooseRow(0);
		choose(SERIF);
		menu(R.id.text2ImageView, 1);
		Screens.chooseRow(1);
		Screens.chooseRow(0);
		menu(R.id.text1ImageView, 2);
		Dialog size = Screens.dialog();
		size.findViewById(R.id.textSizeTextView).performClick();
		enter(Screens.dialog(), R.id.fontSizeET, "60", R.id.fontSizeBtn);
		size.findViewById(R.id.okTextSizeButton).performClick();
		menu(R.id.text2ImageView, 2);
		((SeekBar) Screens.dialog().findViewById(R.id.textSizeSeekbar)).setProgress(40);
		Screens.dialog().findViewById(R.id.okTextSizeButton).performClick();
		menu(R.id.text1ImageView, 3);
		Screens.chooseRow(0);
		// Row 0 of the colour menu opens the picker, and twenty presses move its saturation bar.
		pick(1, 20);
		menu(R.id.text2ImageView, 3);
		Screens.chooseRow(1);
		Screens.chooseRow(0);
		text.findViewById(R.id.backgroundColorBtn).performClick();
		pick(2, 20);
		text.findViewById(R.id.watermarkBtn).performClick();
		Dialog mark = Screens.dialog();
		mark.findViewById(R.id.colorBarWatermark).performClick();
		Screens.chooseRow(6);
		enter(mark, R.id.watermarkEditText, "wm", R.id.watermarkBtn);
		text.findViewById(R.id.delayTextBtn).performClick();
		((SeekBar) Screens.dialog().findViewById(R.id.seekbar)).setProgress(500);
		Screens.dialog().findViewById(R.id.seekBtn).performClick();
		text.findViewById(R.id.previewTextBtn).performClick();
		AnimationDrawable preview = Screens.preview();
		assertEquals(2, preview.getNumberOfFrames());
		assertEquals(500, preview.getDuration(1));
		text.findViewById(R.id.saveTextBtn).performClick();
		Screens.idle();
		File[] gifs = Screens.savedGifs();
		assertEquals(1, gifs.length);
		// The GIF stores the delay in hundredths of a second, so the 500 ms set on the bar reads
		// back as 50 and is multiplied back to 500.
		assertEquals(500, delay(gifs[0]));
		List<BufferedImage> frames = Screens.frames(gifs[0]);
		assertEquals(2, frames.size());
		String[] words = {"HI", "YO"};
		int[] sizes = {60, 40};
		for (int i = 0; i < 2; i++) {
			int[] frame = pixels(frames.get(i));
			// Each frame's top-left pixel must be exactly white, and the bottom thirty rows must
			// hold more than twenty near-blue pixels.
			assertEquals(Color.WHITE, frame[0]);
			assertTrue(count(frame, Color.BLUE, 270, 300) > 20);
			// The expected frame is drawn straight by BitmapEncoder.writeText with the settings
			// the steps above should have produced; only the bounding box of near-red pixels is
			// compared, so small anti-aliasing differences don't fail the test.
			Bitmap expected = BitmapEncoder.writeText(text, words[i], SERIF, sizes[i], Color.RED, Color.WHITE, "bbm", "wm", 7);
			assertEquals(box(pixels(expected), Color.RED), box(frame, Color.RED));
		}
	}

	@Test
	public void refusesBlankTextOneTextBlankWatermarkAndBlankSize() throws Exception {
		// Text made only of spaces is refused as empty.
		write(R.id.text1ImageView, "  ");
		assertEquals(text.getString(R.string.text_empty), Screens.alertMessage());
		write(R.id.text1ImageView, "A");
		// One text is not enough: preview and save both warn, and nothing reaches the card.
		text.findViewById(R.id.previewTextBtn).performClick();
		assertEquals(text.getString(R.string.warning_more_text), Screens.alertMessage());
		text.findViewById(R.id.saveTextBtn).performClick();
		Screens.idle();
		assertEquals(text.getString(R.string.warning_more_text), Screens.alertMessage());
		assertEquals(0, Screens.savedGifs().length);
		text.findViewById(R.id.watermarkBtn).performClick();
		enter(Screens.dialog(), R.id.watermarkEditText, "", R.id.watermarkBtn);
		assertEquals(text.getString(R.string.watermark_warning_text), Screens.alertMessage());
		menu(R.id.text1ImageView, 2);
		Screens.dialog().findViewById(R.id.textSizeTextView).performClick();
		enter(Screens.dialog(), R.id.fontSizeET, " ", R.id.fontSizeBtn);
		assertEquals(text.getString(R.string.warning_font_size), Screens.alertMessage());
	}

	@Test
	public void recreatedScreenKeepsItsWatermark() {
		text.findViewById(R.id.watermarkBtn).performClick();
		Dialog mark = Screens.dialog();
		((RadioButton) mark.findViewById(R.id.twitterRadio)).setChecked(true);
		enter(mark, R.id.watermarkEditText, "wm", R.id.watermarkBtn);
		// recreate destroys the activity and builds a new one, so the old reference is replaced;
		// the watermark must survive that.
		text = screen.recreate().get();
		text.findViewById(R.id.watermarkBtn).performClick();
		// Once a watermark is set, the button first shows a list, and row 0 of it reopens the
		// watermark dialog.
		Screens.chooseRow(0);
		mark = Screens.dialog();
		assertEquals("wm", ((EditText) mark.findViewById(R.id.watermarkEditText)).getText().toString());
		assertTrue(((RadioButton) mark.findViewById(R.id.twitterRadio)).isChecked());
	}

	// The helpers below serve TextAdvanceActivityTest and BitmapEncoderAdvanceTest too.

	private void write(int slot, String s) {
		text.findViewById(slot).performClick();
		enter(Screens.dialog(), R.id.inputET, s, R.id.okTextBtn);
	}

	private void menu(int slot, int row) {
		text.findViewById(slot).performClick();
		Screens.chooseRow(row);
	}

	/**
	 * Sets the field's text directly, with no key events, then presses the dialog's OK.
	 */
	static void enter(Dialog d, int field, String s, int ok) {
		((EditText) d.findViewById(field)).setText(s);
		d.findViewById(ok).performClick();
	}

	/**
	 * Selects a row of the latest alert by its CustomOption title rather than its position, and
	 * fails with the title as the message when no row has it.
	 */
	static void choose(String title) {
		ListAdapter rows = Screens.alert().getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(((CustomOption) rows.getItem(i)).title)) {
				Screens.chooseRow(i);
				return;
			}
		}
		throw new AssertionError(title);
	}

	/** The user moves bar (0 hue, 1 saturation, 2 value) of the colour picker by key presses, then OK. */
	static void pick(int bar, int presses) {
		AlertDialog picker = Screens.alert();
		List<View> bars = new ArrayList<>();
		collect(picker.getWindow().getDecorView(), bars);
		SeekBar seek = (SeekBar) bars.get(bar);
		// The sign of presses picks the direction, right to raise and left to lower; zero presses
		// moves nothing before OK.
		int key = presses > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		for (int i = 0; i < Math.abs(presses); i++) {
			seek.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what OK posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects seek bars depth-first in view order, the order pick indexes them by.
	 */
	private static void collect(View v, List<View> out) {
		if (v instanceof SeekBar) out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	static int[] pixels(BufferedImage f) {
		return f.getRGB(0, 0, f.getWidth(), f.getHeight(), null, 0, f.getWidth());
	}

	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/**
	 * Close when the summed red, green and blue differences stay under 90, alpha ignored; (250,
	 * 10, 10) is 25 away from red and counts.
	 */
	static boolean near(int p, int c) {
		return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c)) + Math.abs(Color.blue(p) - Color.blue(c)) < 90;
	}

	/**
	 * Bounding box of pixels near c, with x = i % 300 and y = i / 300; starting from (300, 300,
	 * -1, -1) leaves right and bottom at -1 when no pixel matches.
	 */
	static Rect box(int[] p, int c) {
		Rect r = new Rect(300, 300, -1, -1);
		for (int i = 0; i < p.length; i++) {
			if (near(p[i], c)) {
				r.set(Math.min(r.left, i % 300), Math.min(r.top, i / 300), Math.max(r.right, i % 300), Math.max(r.bottom, i / 300));
			}
		}
		return r;
	}

	/**
	 * Counts near-c pixels in rows fromRow up to but not including toRow, so (270, 300) covers
	 * thirty rows.
	 */
	static int count(int[] p, int c, int fromRow, int toRow) {
		int n = 0;
		for (int i = fromRow * 300; i < toRow * 300; i++) n += near(p[i], c) ? 1 : 0;
		return n;
	}

	/** The delay of the GIF's first frame, in ms, from its graphic control block. */
	static int delay(File gif) throws Exception {
		// Scans for the bytes 0x21 0xF9 that open a GIF graphic control extension; the delay is
		// the little-endian pair four and five bytes on, in hundredths of a second, so 0x32 0x00
		// gives 50, returned as 500 ms. With no such block the scan runs off the array and throws.
		byte[] b = Files.readAllBytes(gif.toPath());
		int i = 0;
		while (b[i] != 0x21 || b[i + 1] != (byte) 0xF9) i++;
		return ((b[i + 4] & 255) | (b[i + 5] & 255) << 8) * 10;
	}
}
