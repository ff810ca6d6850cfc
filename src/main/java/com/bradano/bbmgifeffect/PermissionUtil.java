package com.bradano.bbmgifeffect;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The storage permission that the screens need to read pictures and save GIFs.
 */
public class PermissionUtil {

	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** True while the storage permission is not granted, so that it must be asked for. */
	public static boolean checkStoragePermission(Activity activity) {
		for (String permission : STORAGE) {
			// Either permission missing is enough to ask again for both.
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}

	public static void requestStoragePermission(Activity activity, int requestCode) {
		// The answer comes back to the activity's onRequestPermissionsResult with this
		// requestCode.
		activity.requestPermissions(STORAGE, requestCode);
	}

	/** True only when there are results and every one is granted. */
	public static boolean verifyPermissions(int[] grantResults) {
		// An interrupted request delivers empty results, which count as denied.
		if (grantResults == null || grantResults.length < 1) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
