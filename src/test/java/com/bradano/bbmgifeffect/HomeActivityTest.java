/*
 * Checks HomeActivity's start-up permission request and its menu buttons. On opening without
 * storage access, it requests both storage permissions with request code 2. Each screen button
 * then requests again with its own code and opens its screen only when every permission in the
 * result is granted. A partial denial or an empty result shows the storage warning instead. The
 * tests also cover several other buttons and keys. The collection button needs a mounted card, and
 * the store and mail buttons send intents, falling back to toasts when nothing can handle them.
 * Back asks for confirmation before finishing.
 */
package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * 0 is PERMISSION_GRANTED and −1 is PERMISSION_DENIED. DENIED grants one of the two
	 * permissions, so it exercises a partial refusal.
	 */
	private static final int[] GRANTED = {0, 0};
	private static final int[] DENIED = {0, -1};
	/**
	 * BUTTONS and SCREENS are parallel: the button at index i must open the screen at index i.
	 */
	private static final int[] BUTTONS = {R.id.mainBtn, R.id.stickerBtn, R.id.slideBtn, R.id.colorBtn, R.id.textEffectBtn, R.id.textLineBtn};
	private static final Class<?>[] SCREENS = {MainActivity.class, StickerActivity.class, GalleryActivity.class, ColorActivity.class, TextActivity.class, TextAdvanceActivity.class};

	private static String warning() {
		return Screens.app().getString(R.string.warning_storage_permission);
	}

	private static Intent next(HomeActivity home) {
		Intent next;
		do {
			// Robolectric records permission requests as started activities, so these are skipped
			// to reach real launches. The method returns null when none remain.
			next = shadowOf(home).getNextStartedActivity();
		} while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	private static String started(HomeActivity home) {
		Intent next = next(home);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void startAsksForStorageAndWarnsOnRefusal() {
		HomeActivity home = Screens.open(HomeActivity.class).get();
		PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		assertEquals(2, asked.requestCode);
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		home.onRequestPermissionsResult(2, STORAGE, DENIED);
		assertEquals(warning(), Screens.alertMessage());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		Screens.allowStorage();
		HomeActivity home = Screens.open(HomeActivity.class).get();
		// When storage is allowed beforehand, opening requests nothing.
		assertNull(shadowOf(home).getLastRequestedPermission());
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			assertEquals(SCREENS[i].getName(), started(home));
		}
	}

	@Test
	public void permissionResultOpensOnlyWhenAllGranted() {
		HomeActivity home = Screens.open(HomeActivity.class).get();
		home.onRequestPermissionsResult(2, STORAGE, GRANTED);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			// Each button requests with a code other than 2, and nothing starts until the result
			// arrives.
			int code = shadowOf(home).getLastRequestedPermission().requestCode;
			assertTrue(code != 2);
			assertNull(started(home));
			home.onRequestPermissionsResult(code, STORAGE, GRANTED);
			assertEquals(SCREENS[i].getName(), started(home));
			int shown = ShadowDialog.getShownDialogs().size();
			home.onRequestPermissionsResult(code, STORAGE, DENIED);
			home.onRequestPermissionsResult(code, new String[0], new int[0]);
			// Both the partial denial and the empty arrays add a dialog each, and neither starts a
			// screen.
			assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
			assertEquals(warning(), Screens.alertMessage());
			assertNull(started(home));
		}
	}

	@Test
	public void collectionNeedsMountedCard() {
		HomeActivity home = Screens.open(HomeActivity.class).get();
		home.findViewById(R.id.collectionBtn).performClick();
		assertEquals("Please insert SD Card or turn off usb storage!", Screens.alertMessage());
		assertNull(started(home));
		// This test never allows storage, so the first click sees no mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.collectionBtn).performClick();
		assertEquals(CollectionActivity.class.getName(), started(home));
	}

	@Test
	public void storeAndMailIntentsWithToastsWhereNoStoreAnswers() {
		HomeActivity home = Screens.open(HomeActivity.class).get();
		home.findViewById(R.id.rateBtn).performClick();
		Intent rate = next(home);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.bradano.bbmgifeffect", rate.getDataString());
		home.findViewById(R.id.storeBtn).performClick();
		assertEquals("market://search?q=pub:sampledev", next(home).getDataString());
		home.findViewById(R.id.emailBtn).performClick();
		Intent mail = next(home);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		// Makes Robolectric fail startActivity for intents no installed activity resolves, which
		// drives the toast fallbacks below.
		shadowOf(Screens.app()).checkActivities(true);
		home.findViewById(R.id.rateBtn).performClick();
		assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.storeBtn).performClick();
		assertEquals("Install googleplay to get more game and apps from sampledev!", ShadowToast.getTextOfLatestToast());
		// After the failed launches, no intent has been recorded as started.
		assertNull(next(home));
	}

	@Test
	public void backAsksBeforeLeaving() {
		HomeActivity home = Screens.open(HomeActivity.class).get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key is consumed, returning true, and the screen shows a confirmation instead of
		// finishing.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(home.getString(R.string.confirm_exit), Screens.alertMessage());
		Screens.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Screens.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(home.isFinishing());
	}
}
