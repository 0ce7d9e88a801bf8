package com.valnetec.camera;

import android.view.View;

import com.valnetec.camera.views.CameraPreview;
import com.vis.camera.R;

/** The composition line shows once the preview is ready, where showConfactor allows it. */
class PreviewStateListener implements CameraPreview.Listener {
	private final MainActivity activity;

	PreviewStateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewEvent(int ready) {
		activity.findViewById(R.id.camera_confactorLine).setVisibility(View.GONE);
		if (ready == 1) {
			activity.showConfactor(true);
		}
	}
}
