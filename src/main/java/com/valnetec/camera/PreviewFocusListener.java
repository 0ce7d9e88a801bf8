package com.valnetec.camera;

import android.hardware.Camera;

import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.views.CameraPreview;

/** When the preview starts: an old focus mark goes and the camera focuses continuously. */
class PreviewFocusListener implements CameraPreview.Listener {
	private final MainActivity activity;

	PreviewFocusListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewEvent(int mode) {
		activity.drawingView.clear();
		CameraHolder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	}
}
