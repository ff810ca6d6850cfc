/*
 * Renders real frames through BitmapEncoderAdvance and finds drawn text by the bounding box of the
 * pixels of one colour, using TextActivityTest's box helper. A red "AB" with a blue secondary
 * colour is animated in each TextAnimationStyle, and its boxes are compared with those of the
 * still frame. Other tests check where the text sits relative to the watermark row, and whether a
 * photo, a style or the plain colour fills the background when more than one is given.
 */
package com.bradano.bbmgifeffect;

import static com.bradano.bbmgifeffect.BitmapEncoderAdvance.getFirstTextAdvance;
import static com.bradano.bbmgifeffect.BitmapEncoderAdvance.getTextAnimationAdvance;
import static com.bradano.bbmgifeffect.TextActivityTest.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapEncoderAdvanceTest {
	/**
	 * The pixel expected at the corner when the "ocean" style paints the background.
	 */
	private static final int OCEAN = 0xFF1060A0;

	@Test
	public void eachAnimationMakesItsSecondFrame() {
		Bitmap[] still = animate(TextAnimationStyle.noAnimation);
		// With noAnimation both frames are identical, and the red box of this still frame is the
		// reference for every other animation.
		assertTrue(still[0].sameAs(still[1]));
		Rect text = box(still[0], Color.RED);
		Bitmap[] blink = animate(TextAnimationStyle.blink);
		assertEquals(text, box(blink[0], Color.RED));
		// The test reads a right of -1 as no pixel of that colour, so the second blink frame has
		// no red at all.
		assertEquals(-1, box(blink[1], Color.RED).right);
		Bitmap[] color = animate(TextAnimationStyle.changeColor);
		assertEquals(-1, box(color[1], Color.RED).right);
		// changeColor redraws the same text in the secondary colour in the same place.
		assertEquals(text, box(color[1], Color.BLUE));
		Bitmap[] horizontal = animate(TextAnimationStyle.shakeHorizontal);
		// A shake moves the text 5 pixels each way: left or up in the first frame, and right or
		// down in the second.
		assertEquals(shifted(text, -5, 0), box(horizontal[0], Color.RED));
		assertEquals(shifted(text, 5, 0), box(horizontal[1], Color.RED));
		Bitmap[] vertical = animate(TextAnimationStyle.shakeVertical);
		assertEquals(shifted(text, 0, -5), box(vertical[0], Color.RED));
		assertEquals(shifted(text, 0, 5), box(vertical[1], Color.RED));
		Rect zoom = box(animate(TextAnimationStyle.zoom)[1], Color.RED);
		// The zoomed frame must be wider by more than 4 pixels and taller by more than 2.
		assertTrue(zoom.width() > text.width() + 4 && zoom.height() > text.height() + 2);
		Bitmap[] stroke = animate(TextAnimationStyle.stroke);
		assertEquals(text, box(stroke[1], Color.RED));
		Rect outline = box(stroke[1], Color.BLUE);
		// The stroke leaves the red fill unchanged and adds a blue outline that encloses it and is
		// strictly larger.
		assertTrue(outline.contains(text) && !outline.equals(text));
	}

	@Test
	public void positionsPlaceTheTextTopMiddleOrAboveTheWatermarkRow() {
		Rect top = box(first(BitmapEncoderAdvance.centerTop, "wm"), Color.RED);
		// With centerTop, the top of the text lands between 10 and 24 pixels from the top of the
		// frame.
		assertTrue(top.top >= 10 && top.top < 25);
		Rect middle = box(first(BitmapEncoderAdvance.centerMiddle, "wm"), Color.RED);
		// The vertical centre must be within 3 pixels of 150, the middle of the 300-pixel frame.
		assertEquals(150, middle.centerY(), 3);
		Bitmap bottom = first(BitmapEncoderAdvance.centerBottom, "wm");
		Rect above = box(bottom, Color.RED), mark = box(bottom, Color.BLUE);
		// Watermark colour 7 is blue, so the blue box is the watermark row. The bottom text ends
		// less than 12 pixels above that row, and the row reaches below y 285.
		assertTrue(mark.top > above.bottom && mark.top - above.bottom < 12);
		assertTrue(mark.bottom > 285);
		// Without watermark text, the bottom-placed text drops lower than where the row would
		// start.
		assertTrue(box(first(BitmapEncoderAdvance.centerBottom, null), Color.RED).bottom > mark.top);
	}

	@Test
	public void photoComesBeforeStyleAndStyleBeforeColour() {
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		ArrayList<TextComp> none = new ArrayList<>();
		// A photo wins over a style, and a style wins over the plain background colour, both for
		// the still frame and for the animation.
		assertEquals(Color.GREEN, getFirstTextAdvance(Screens.app(), none, Color.GRAY, null, null, 7, photo, 2, "ocean").getPixel(0, 0));
		assertEquals(OCEAN, getFirstTextAdvance(Screens.app(), none, Color.GRAY, null, null, 7, null, 2, "ocean").getPixel(0, 0));
		assertEquals(Color.GRAY, getFirstTextAdvance(Screens.app(), none, Color.GRAY, null, null, 7, null, 2, null).getPixel(0, 0));
		Bitmap[] photoFrames = getTextAnimationAdvance(Screens.app(), none, Color.GRAY, null, null, 7, photo, 2, "ocean");
		assertEquals(Color.GREEN, photoFrames[1].getPixel(0, 0));
		Bitmap[] styleFrames = getTextAnimationAdvance(Screens.app(), none, Color.GRAY, null, null, 7, null, 2, "ocean");
		assertEquals(OCEAN, styleFrames[0].getPixel(0, 0));
		// With only a style and no text, the two frames still differ, so the style background
		// itself changes between frames.
		assertFalse(styleFrames[0].sameAs(styleFrames[1]));
		Bitmap[] colourFrames = getTextAnimationAdvance(Screens.app(), none, Color.GRAY, null, null, 7, null, 2, null);
		assertEquals(Color.GRAY, colourFrames[1].getPixel(0, 0));
	}

	private static TextComp red(String animation) {
		TextComp t = new TextComp();
		t.text = "AB";
		t.textSize = 40;
		t.textColorPrimary = Color.RED;
		t.textColorSecondary = Color.BLUE;
		t.textAnimation = animation;
		return t;
	}

	private static Bitmap[] animate(String animation) {
		ArrayList<TextComp> list = new ArrayList<>();
		list.add(red(animation));
		return getTextAnimationAdvance(Screens.app(), list, Color.WHITE, null, null, 7, null, BitmapEncoderAdvance.centerMiddle, null);
	}

	private static Bitmap first(int position, String watermark) {
		ArrayList<TextComp> list = new ArrayList<>();
		list.add(red(TextAnimationStyle.blink));
		// Uses icon "bbm" and watermark colour 7, which is blue, so the watermark row can be found
		// by colour.
		return getFirstTextAdvance(Screens.app(), list, Color.WHITE, "bbm", watermark, 7, null, position, null);
	}

	private static Rect box(Bitmap b, int color) {
		return TextActivityTest.box(pixels(b), color);
	}

	private static Rect shifted(Rect r, int dx, int dy) {
		Rect s = new Rect(r);
		s.offset(dx, dy);
		return s;
	}
}
