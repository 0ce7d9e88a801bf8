package com.valnetec.camera;

import android.hardware.Camera;

/** Ends a tap's focus: clears its mark and, with touchTakePicture on, takes the picture. */
class AutoFocusCallback implements Camera.AutoFocusCallback {
	private final MainActivity activity;

	AutoFocusCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		activity.drawingView.clear();
		if (activity.tapFocused && activity.touchTakePicture) {
			activity.takePicture();
		}
		activity.tapFocused = false;
	}
}
