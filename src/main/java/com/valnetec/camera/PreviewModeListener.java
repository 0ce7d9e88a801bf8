package com.valnetec.camera;

import com.valnetec.camera.util.PreferenceStore;
import com.valnetec.camera.views.CameraPreview;

/** After the preview switched modes: the focus-move callback follows the mode, as onStart sets it. */
class PreviewModeListener implements CameraPreview.Listener {
	private final MainActivity activity;

	PreviewModeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewEvent(int mode) {
		activity.updateAutoFocusMove(mode == 0 ? 1 : PreferenceStore.getInt("countDownTime", 0));
	}
}
