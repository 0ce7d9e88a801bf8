/*
 * Checks that both the camera and storage-write permissions are granted. If either is missing it
 * requests both together with request code 100, and the answer arrives later in the activity's
 * permission-result callback.
 */
package com.valnetec.camera;

import android.Manifest;
import android.content.pm.PackageManager;

class PermissionHelper {
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final MainActivity activity;

	PermissionHelper(MainActivity activity) {
		this.activity = activity;
	}

	boolean checkPermissions() {
		if (hasPermissions()) {
			return true;
		}
		activity.requestPermissions(PERMISSIONS, 100);
		// False means wait for that callback; it does not mean denied.
		return false;
	}

	boolean hasPermissions() {
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
