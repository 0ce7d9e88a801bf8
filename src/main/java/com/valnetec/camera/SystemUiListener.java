/*
 * Keeps the activity full screen: each time the system reports the fullscreen flag cleared, it
 * hides the system bars again; other visibility changes are ignored.
 */
package com.valnetec.camera;

import android.view.View;

class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
	private final MainActivity activity;

	SystemUiListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			activity.hideSystemUi();
		}
	}
}
