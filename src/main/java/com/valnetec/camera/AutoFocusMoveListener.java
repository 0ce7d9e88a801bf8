/*
 * Mirrors the camera's continuous-focus movement on screen: the focus animation view pulses while
 * the lens moves and hides when it stops.
 */
package com.valnetec.camera;

import android.hardware.Camera;

import com.valnetec.camera.views.AnimationFocusImageView;
import com.vis.camera.R;

class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
	private final MainActivity activity;

	AutoFocusMoveListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocusMoving(boolean start, Camera camera) {
		// Looked up on every callback, so the view must exist in the activity's current layout.
		AnimationFocusImageView focusAnimation = activity.findViewById(R.id.camera_focus_animation);
		if (start) {
			focusAnimation.startFocus();
		} else {
			focusAnimation.stopFocus();
		}
	}
}
