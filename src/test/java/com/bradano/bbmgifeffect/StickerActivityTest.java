/*
 * Drives the sticker screen through Robolectric as a user would: a cropped photo is picked, a
 * sticker is chosen and dragged over it, and the result is previewed, saved as a GIF, decoded back
 * and shared. The refusals before any photo is picked are checked too. Each test starts from a
 * fresh screen with storage allowed, and its AsyncTasks run inline on the test thread until
 * failedSave swaps in its own worker thread.
 */
package com.bradano.bbmgifeffect;

import static com.bradano.bbmgifeffect.MainActivityTest.assertColour;
import static com.bradano.bbmgifeffect.MainActivityTest.assertWarns;
import static com.bradano.bbmgifeffect.MainActivityTest.saveBbm;
import static com.bradano.bbmgifeffect.MainActivityTest.saved;
import static com.bradano.bbmgifeffect.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
	private ActivityController<StickerActivity> screen;
	private StickerActivity sticker;

	@Before
	public void setUp() {
		Screens.allowStorage();
		screen = Screens.open(StickerActivity.class);
		sticker = screen.get();
	}

	/**
	 * The photo is green on its left half and yellow on its right, so colours read back from saved
	 * frames show whether a pixel came from the photo or from the sticker.
	 */
	private void pickPhoto() throws Exception {
		tap(sticker, R.id.openStickerBtn);
		Screens.pickAndCrop(screen, Screens.picture("photo.png", 400, 300, Color.GREEN, Color.YELLOW));
	}

	@Test
	public void chosenStickerIsDraggedOverThePhotoSavedAndShared() throws Exception {
		pickPhoto();
		tap(sticker, R.id.changeStickerBtn);
		GridView grid = Screens.dialog().findViewById(R.id.gridView);
		// Taps the grid item at position 1, the second sticker, in place of the default one.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		StickerView view = sticker.findViewById(R.id.stickerV);
		// The drag points are written for a view 250 units wide and scaled by k so they land at
		// the same relative place on whatever width layout gave the view; a 500-pixel view gives k
		// = 2, turning 150 into 300.
		float k = view.getWidth() / 250f;
		MainActivityTest.drag(view, 150 * k, 180 * k, 100 * k, 100 * k);
		assertEquals(3, MainActivityTest.previewFrames(sticker, R.id.previewStickerBtn));
		List<BufferedImage> frames = saveBbm(sticker, R.id.saveStickerBtn, 250);
		assertEquals(3, frames.size());
		assertEquals(100, frames.get(0).getWidth());
		assertColour(Color.rgb(32, 80, 224), frames.get(0).getRGB(49, 49));
		assertColour(Color.YELLOW, frames.get(0).getRGB(69, 81));
		assertColour(Color.GREEN, frames.get(0).getRGB(5, 5));

		tap(sticker, R.id.shareStickerBtn);
		Screens.idle();
		// Sharing must go through a chooser that wraps an ACTION_SEND whose stream points at the
		// GIF saved on the card.
		Intent chooser = shadowOf(sticker).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Screens.savedGifs()[0].getPath(), stream.getPath());
		assertEquals(250, saved(250).get(0).getWidth());
	}

	@Test
	public void noPictureWarnsAndTheDefaultStickerSavesFourFrames() throws Exception {
		for (int button : new int[] {R.id.changeStickerBtn, R.id.previewStickerBtn, R.id.saveStickerBtn, R.id.shareStickerBtn}) {
			assertWarns(R.string.warning_picture, sticker, button);
		}
		pickPhoto();
		List<BufferedImage> frames = saveBbm(sticker, R.id.saveStickerBtn, 180);
		assertEquals(4, frames.size());
		assertEquals(82, frames.get(0).getWidth());
		assertColour(Color.rgb(224, 32, 32), frames.get(0).getRGB(56, 66));
		// With the photo still picked, a save onto a card where the folder is a plain file must
		// end in exactly this toast text.
		assertEquals("Gagal! COY!", Screens.failedSave(sticker, R.id.saveStickerBtn));
	}
}
