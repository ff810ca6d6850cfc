/*
 * Checks BitmapEncoder's static image helpers under Robolectric's native graphics. Most inputs are
 * an 80 by 80 bitmap filled with one known colour, so each filter's effect can be read from a
 * single sampled pixel and compared with a value worked out by hand. Pixel comparisons allow one
 * step of rounding per channel. Drawn text and the watermark are detected by counting pixels of an
 * exact colour. File copying is checked both for identical bytes and for a false result on a
 * missing source.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapEncoderTest {

	/**
	 * The expected colours in the filter test are derived from these channel values: red 100,
	 * green 150, blue 200.
	 */
	private static final int SOURCE = Color.rgb(100, 150, 200);

	private static Bitmap source() {
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(SOURCE);
		return b;
	}

	/**
	 * Allows a difference of at most 1 per colour channel to absorb rounding in scaling and colour
	 * math. Alpha is not compared, and a failure reports the actual pixel in hex.
	 */
	private static void near(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 1
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 1 && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 1);
	}

	/**
	 * Counts pixels that exactly equal the colour, from row top down to the bottom across the full
	 * width. A top of 0 counts the whole bitmap.
	 */
	private static int count(Bitmap b, int top, int colour) {
		int n = 0;
		for (int y = top; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += b.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void resizedBitmapIsNewAndOfTheAskedSize() {
		Bitmap src = source();
		Bitmap smaller = BitmapEncoder.getResizedBitmap(src, 30, 20);
		assertEquals(30, smaller.getWidth());
		assertEquals(20, smaller.getHeight());
		// A uniform source must keep its colour after scaling, so the centre pixel is sampled.
		near(SOURCE, smaller.getPixel(15, 10));
		// Even when the requested size equals the source size, a different Bitmap object must come
		// back.
		assertNotSame(src, BitmapEncoder.getResizedBitmap(src, 80, 80));
	}

	@Test
	public void saveImageUriCopiesBytesOrReturnsFalse() throws Exception {
		File from = Screens.picture("from.png");
		File to = new File(Screens.app().getCacheDir(), "to.png");
		assertTrue(BitmapEncoder.saveImageUri(Screens.app(), Uri.fromFile(from), to));
		assertArrayEquals(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()));
		assertFalse(BitmapEncoder.saveImageUri(Screens.app(), Uri.fromFile(new File("/no/such.png")), to));
	}

	@Test
	public void filtersMakeTheNamedChange() {
		Bitmap src = source();
		// Brightness 35 adds 35 to each channel: 100→135, 150→185, 200→235.
		near(Color.rgb(135, 185, 235), BitmapEncoder.doBrightness(src, 35).getPixel(5, 5));
		int grey = BitmapEncoder.doGreyscale(src).getPixel(5, 5);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		// Inversion takes each channel from 255: 255−100=155, 255−150=105, 255−200=55.
		near(Color.rgb(155, 105, 55), BitmapEncoder.doInvert(src).getPixel(5, 5));
		// The factors scale red, green and blue: 100×0=0, 150×0=0, 200×0.8=160.
		near(Color.rgb(0, 0, 160), BitmapEncoder.doColorFilter(src, 0, 0, 0.8f).getPixel(5, 5));
		// None of the filters above may have changed the source's pixels.
		assertEquals(SOURCE, src.getPixel(5, 5));
		Bitmap centre = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		centre.eraseColor(Color.WHITE);
		// Paints a 20 by 20 red square covering x and y 30 to 49 on a white background.
		centre.setPixels(filled(20 * 20, Color.RED), 0, 20, 30, 30, 20, 20);
		Bitmap zoom = BitmapEncoder.getZoomBitmap(centre);
		// Pixel (23, 40) is white in the source but red after zooming, so the centre square is
		// enlarged outward. Pixel (3, 40), further out, stays white.
		assertEquals(Color.RED, zoom.getPixel(23, 40));
		assertEquals(Color.WHITE, zoom.getPixel(3, 40));
		// Zooming must not modify the input bitmap.
		assertEquals(Color.WHITE, centre.getPixel(23, 40));
	}

	private static int[] filled(int n, int colour) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, colour);
		return a;
	}

	@Test
	public void watermarkColoursInScreenOrder() {
		// Index i−1 holds the colour expected for watermark number i.
		int[] expected = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.MAGENTA, Color.RED,
				Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.BLACK};
		for (int i = 1; i <= 11; i++) {
			assertEquals("colour " + i, expected[i - 1], BitmapEncoder.getColorWatermark(i));
		}
	}

	@Test
	public void textFrameWithAndWithoutWatermark() {
		Bitmap plain = BitmapEncoder.writeText(Screens.app(), "HELLO", "Arial", 60, Color.GREEN, Color.BLUE, null, null, 10);
		assertEquals(Color.BLUE, plain.getPixel(0, 0));
		// More than 100 pixels must be in the exact text colour, and with a null watermark there
		// must be no yellow.
		assertTrue(count(plain, 0, Color.GREEN) > 100);
		assertEquals(0, count(plain, 0, Color.YELLOW));
		Bitmap marked = BitmapEncoder.writeText(Screens.app(), "HELLO", "Arial", 60, Color.GREEN, Color.BLUE, null, "made by me", 10);
		assertTrue(count(marked, 270, Color.YELLOW) > 10);
		// Every yellow pixel lies at row 270 or below, because the whole-bitmap count equals the
		// count from row 270 down.
		assertEquals(count(marked, 0, Color.YELLOW), count(marked, 270, Color.YELLOW));
	}
}
