package com.valnetec.camera;

import com.valnetec.camera.views.CameraPreview;

/** When the filter panel opens: where its cells start on the screen, for the taps passed to the grid. */
class PreviewFilterListener implements CameraPreview.Listener {
	private final MainActivity activity;

	PreviewFilterListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewEvent(int top) {
		activity.touchOffsetY = top;
	}
}
