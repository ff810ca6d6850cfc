/*
 * Drives CollectionActivity over GIF files written into HelperUI.folderSave under external
 * storage. Each test writes its files before calling open(). Rows are then found by file name
 * through the grid adapter's position lookup. The tests cover several behaviours: only GIFs are
 * listed, each row is labelled with width and size in kilobytes, and the icon depends on a 32 KB
 * limit. Tapping a row opens a preview that can set the GIF as a picture, share it through a
 * chooser, or delete it after confirmation. Back closes the preview before the screen.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionActivityTest {

	private CollectionActivity screen;

	@Before
	public void setUp() {
		Screens.allowStorage();
	}

	/** A two-frame GIF of w by w pixels, padded after its trailer to the given size in bytes. */
	private static File gif(String name, int w, int bytes) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AnimatedGifEncoder e = new AnimatedGifEncoder();
		e.start(out);
		e.setRepeat(0);
		e.setDelay(100);
		b.eraseColor(Color.RED);
		e.addFrame(b);
		b.eraseColor(Color.BLUE);
		e.addFrame(b);
		e.finish();
		// The encoded GIF must be smaller than the requested size so that padding can bring the
		// file to exactly that many bytes. File size drives both the label and the icon.
		assertTrue(out.size() < bytes);
		// This is the folder the collection screen lists.
		File dir = new File(Environment.getExternalStorageDirectory(), HelperUI.folderSave);
		dir.mkdirs();
		File f = new File(dir, name);
		// Arrays.copyOf pads with zero bytes after the GIF trailer, so the file grows without
		// changing its frames.
		Files.write(f.toPath(), Arrays.copyOf(out.toByteArray(), bytes));
		return f;
	}

	private void open() {
		screen = Screens.open(CollectionActivity.class).get();
		Screens.idle();
	}

	private GridView grid() {
		return screen.findViewById(R.id.gridView);
	}

	@SuppressWarnings("unchecked")
	private int position(String name) {
		// Returns −1 when the name is not in the adapter. The tests use this to show that a file
		// is not listed.
		return ((ArrayAdapter<Object>) grid().getAdapter()).getPosition(name);
	}

	private View row(String name) {
		// Builds a fresh row view for the named file straight from the adapter.
		return grid().getAdapter().getView(position(name), null, grid());
	}

	private void tap(String name) {
		// Clicks the row with no view, passing the position as both the position and the id.
		grid().performItemClick(null, position(name), position(name));
		Screens.idle();
	}

	private boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Intent chosen() {
		// Share and set-as launch a chooser, so this checks the wrapper and returns the intent
		// inside it.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private boolean icon(String name, int drawable) {
		// Compares the row icon with the drawable resource pixel by pixel using sameAs.
		Bitmap shown = ((BitmapDrawable) ((ImageView) row(name).findViewById(R.id.gifIconImageView)).getDrawable()).getBitmap();
		return shown.sameAs(((BitmapDrawable) screen.getDrawable(drawable)).getBitmap());
	}

	@Test
	public void savedGifsAreListedPreviewedSetAndShared() throws Exception {
		File small = gif("small.gif", 48, 10 * 1024);
		gif("big.gif", 64, 40 * 1024);
		Files.write(new File(small.getParentFile(), "notes.txt").toPath(), new byte[] {1});
		open();
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals(-1, position("notes.txt"));
		// A 48-pixel GIF padded to 10×1024 bytes is labelled "48px (10kb)".
		assertEquals("48px (10kb)", ((TextView) row("small.gif").findViewById(R.id.gifIconTextView)).getText().toString());
		assertEquals("64px (40kb)", ((TextView) row("big.gif").findViewById(R.id.gifIconTextView)).getText().toString());
		tap("small.gif");
		assertTrue(shown(R.id.collectionLayoutView));
		screen.findViewById(R.id.setAsColBtn).performClick();
		Intent setAs = chosen();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.fromFile(small), setAs.getData());
		screen.findViewById(R.id.shareColBtn).performClick();
		Intent share = chosen();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(small), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setAsAndBbmIconOnlyUpTo32Kb() throws Exception {
		// 32×1024=32768 bytes is exactly at the limit, 33×1024=33792 is over it, and 33690 is over
		// it yet displays as 32.9kb (33690/1024≈32.90).
		gif("exact.gif", 40, 32 * 1024);
		gif("over.gif", 40, 33 * 1024);
		gif("part.gif", 40, 33690);
		open();
		assertTrue(icon("exact.gif", R.drawable.bbm));
		assertTrue(icon("over.gif", R.drawable.twitter));
		assertTrue(icon("part.gif", R.drawable.twitter));
		assertEquals("40px (32.9kb)", ((TextView) row("part.gif").findViewById(R.id.gifIconTextView)).getText().toString());
		tap("exact.gif");
		assertTrue(shown(R.id.setAsColBtn));
		tap("over.gif");
		// Tapping over.gif while exact.gif's preview is still open leaves the set-as button
		// visible.
		assertTrue(shown(R.id.setAsColBtn));
		screen.findViewById(R.id.backColBtn).performClick();
		// Only after backColBtn closes the preview does a new tap on over.gif hide set-as.
		tap("over.gif");
		assertTrue(shown(R.id.collectionLayoutView));
		assertFalse(shown(R.id.setAsColBtn));
	}

	@Test
	public void deleteOnlyAfterYes() throws Exception {
		File kept = gif("kept.gif", 40, 2048);
		File gone = gif("gone.gif", 40, 2048);
		open();
		tap("gone.gif");
		screen.findViewById(R.id.delcolBtn).performClick();
		// The confirmation names the file as "Delete <name>?".
		assertEquals("Delete gone.gif?", Screens.alertMessage());
		// Answering no must keep the file and leave the preview open.
		Screens.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertTrue(gone.exists());
		assertTrue(shown(R.id.collectionLayoutView));
		screen.findViewById(R.id.delcolBtn).performClick();
		Screens.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(gone.exists());
		assertTrue(kept.exists());
		// After a confirmed delete, the grid drops to one entry, the other file survives, and the
		// preview closes.
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals(-1, position("gone.gif"));
		assertFalse(shown(R.id.collectionLayoutView));
	}

	@Test
	public void backClosesPreviewThenScreen() throws Exception {
		gif("one.gif", 40, 2048);
		open();
		tap("one.gif");
		// The first back press only closes the preview, so the activity is not finishing.
		screen.onBackPressed();
		assertFalse(shown(R.id.collectionLayoutView));
		assertFalse(screen.isFinishing());
		tap("one.gif");
		assertTrue(((ImageView) screen.findViewById(R.id.collectionIV)).getDrawable() instanceof GifDrawable);
		// With the preview open again, the first press closes it and the second finishes the
		// screen.
		screen.onBackPressed();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
