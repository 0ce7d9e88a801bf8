/*
 * Handles the screen's two delayed UI messages on the main thread. It compares each message with
 * the activity's msgRefresh and msgHide fields and ignores any other message.
 */
package com.valnetec.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.valnetec.camera.util.CameraSettings;
import com.vis.camera.R;

/** msgRefresh refreshes the screen after the filter panel opens or closes; msgHide hides the controls. */
class UiHandler extends Handler {
	private final MainActivity activity;

	UiHandler(MainActivity activity) {
		// Bound to the main looper explicitly, so messages sent from any thread can still touch
		// views.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.msgRefresh) {
			// The grid follows the shared filterShowing flag, so that flag must be set before the
			// message is sent.
			activity.filterGrid.setVisibility(CameraSettings.getInstance().isFilterShowing() ? View.VISIBLE : View.GONE);
			activity.cameraPreview.refresh();
		} else if (msg.what == activity.msgHide) {
			activity.findViewById(R.id.camera_controls).setVisibility(View.INVISIBLE);
		}
	}
}
