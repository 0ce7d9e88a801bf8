package com.valnetec.camera;

import android.app.Activity;

import com.valnetec.camera.d.SaveListener;
import com.valnetec.camera.util.DeviceUtils;

/** After a save: hands the picture to the app that asked for it, or shows its thumbnail. */
class SaveCallbackListener implements SaveListener {
	private final MainActivity activity;

	SaveCallbackListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSaved(String fileName) {
		CameraApplication.removePendingPicture(fileName);
		if (DeviceUtils.isCaptureIntent(activity)) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			return;
		}
		activity.cameraPreview.showThumbnail(fileName);
		if (activity.cameraMode == 0) {
			// Mode 0 left the preview stopped for the save; its first frame ends the capturing state.
			activity.cameraPreview.resumePreview();
		}
	}
}
