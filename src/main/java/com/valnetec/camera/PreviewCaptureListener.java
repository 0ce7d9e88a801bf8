package com.valnetec.camera;

import com.valnetec.camera.views.CameraPreview;

/** The first frame after the preview starts again ends mode 0's capturing state. */
class PreviewCaptureListener implements CameraPreview.Listener {
	private final MainActivity activity;

	PreviewCaptureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewEvent(int frames) {
		activity.cameraController.setCapturing(false);
	}
}
