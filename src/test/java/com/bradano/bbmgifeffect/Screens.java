package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bradano.crop.CropImage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * What the tests do as the user and the device: allow storage, insert the card, pick and crop a
 * picture, answer dialogs, wait for background work, and read back the GIFs saved.
 */
final class Screens {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The user allows the storage permission and the card is mounted. */
	static void allowStorage() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper while background work (AsyncTask, Picasso, Glide) delivers. */
	static void idle() {
		// Twelve rounds advance 3 s of main-looper time in 250 ms steps. The 25 ms real sleep lets
		// threads off the main looper post their results before the next round.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a screen; its AsyncTasks run their background part at once, on this thread. */
	static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// This must come before setup, because onCreate and onResume may already start tasks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(type).setup();
	}

	/** A picture file of w by h: the left half in left, the right half in right. */
	static File picture(String name, int w, int h, int left, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(left);
		Paint p = new Paint();
		p.setColor(right);
		c.drawRect(w / 2f, 0, w, h, p);
		File f = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static File picture(String name) throws Exception {
		return picture(name, 400, 300, Color.RED, Color.BLUE);
	}

	/**
	 * The device's answer to the last activity started for a result: the screen is paused and
	 * stopped, gets the result, and comes back to the front.
	 */
	static Intent answer(ActivityController<? extends Activity> screen, int resultCode, Intent data) {
		// This consumes the started intent, so each call answers the next activity not yet
		// answered.
		Intent started = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The result arrives between stop and restart, so onActivityResult runs before onResume,
		// as on a device.
		screen.pause().stop();
		shadowOf(screen.get()).receiveResult(started, resultCode, data);
		screen.restart().resume();
		idle();
		return started;
	}

	/** The picker returns the file, and the crop screen that the screen then opens crops it. */
	static void pickAndCrop(ActivityController<? extends Activity> screen, File picture) {
		answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// This peeks without consuming, so the answer below still finds the crop intent.
		Intent cropIntent = shadowOf(screen.get()).peekNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(cropButton(crop)).performClick();
		answer(screen, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** The crop screen's "Crop" button, found by its text. */
	static int cropButton(Activity crop) {
		ArrayList<View> found = new ArrayList<>();
		crop.getWindow().getDecorView().findViewsWithText(found, "Crop", View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows "Crop".
		View button = found.get(0);
		// findViewById needs an id, so a view without one is given a fresh id.
		if (button.getId() == View.NO_ID) {
			button.setId(View.generateViewId());
		}
		return button.getId();
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The open preview dialog, drawn as the user sees it: it is titled "Preview", and its square
	 * shows the animation's current frame and nothing over it.
	 */
	static AnimationDrawable preview() {
		idle();
		Dialog d = dialog();
		assertEquals(app().getString(R.string.preview), shadowOf(d).getTitle().toString());
		View square = d.findViewById(R.id.gifView);
		AnimationDrawable anim = (AnimationDrawable) square.getBackground();
		int w = square.getWidth(), h = square.getHeight();
		// The frame starts as a copy of the blank bitmap, so both are w by h and start equal.
		Bitmap seen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), frame = seen.copy(Bitmap.Config.ARGB_8888, true);
		square.draw(new Canvas(seen));
		anim.getCurrent().draw(new Canvas(frame));
		// This fails if the square draws anything besides the current frame, such as a border or
		// an overlay.
		assertTrue(frame.sameAs(seen));
		return anim;
	}

	/** The message of the latest alert, as the user reads it. */
	static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	/** Taps row "which" of the latest alert's list (the menus built with setAdapter). */
	static void chooseRow(int which) {
		ListView list = alert().getListView();
		// A fresh row view is built for the click, and the row index is also passed as its id.
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
		idle();
	}

	/**
	 * Saving when the card refuses the file ("gif effect" is a plain file), with the screen's save
	 * on its own thread as on a device. A toast is made only on the main thread, so none shows
	 * before the main looper runs; then the progress closes. Returns the toast's text.
	 */
	static String failedSave(Activity a, int saveButton) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), HelperUI.folderSave);
		// The folder is removed and a plain file of the same name takes its place. The assert
		// fails if the removal left it there.
		dir.delete();
		assertTrue(dir.createNewFile());
		Thread[] worker = new Thread[1];
		// Each task gets a new thread; worker keeps the last one. This must be set before the
		// click.
		ShadowPausedAsyncTask.overrideExecutor(r -> (worker[0] = new Thread(r)).start());
		a.findViewById(saveButton).performClick();
		dialog().findViewById(R.id.saveGifBtn).performClick();
		Dialog progress = dialog();
		// After the join the background part is done, but its result is still queued on the main
		// looper.
		worker[0].join();
		assertNull(ShadowToast.getLatestToast());
		idle();
		assertFalse(progress.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** The GIFs saved under "gif effect" on the card. */
	static File[] savedGifs() {
		File dir = new File(Environment.getExternalStorageDirectory(), HelperUI.folderSave);
		File[] files = dir.listFiles();
		// listFiles gives null when the path is missing or is not a directory.
		return files == null ? new File[0] : files;
	}

	/** Every frame of a GIF, decoded by the JDK's own GIF reader. */
	static List<java.awt.image.BufferedImage> frames(File gif) throws Exception {
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			// Throws NoSuchElementException when no reader knows the format.
			ImageReader reader = readers.next();
			reader.setInput(in);
			// Passing true makes the reader scan the whole stream to count frames.
			int n = reader.getNumImages(true);
			List<java.awt.image.BufferedImage> frames = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				frames.add(reader.read(i));
			}
			return frames;
		}
	}
}
