/*
 * Counts down the stored number of seconds on its own thread and shows each remaining second in
 * the countdown view. It then hides the view and takes the picture on the UI thread.
 */
package com.valnetec.camera;

import android.view.View;
import android.widget.TextView;

import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

class CountdownThread extends Thread {
	private final MainActivity activity;

	CountdownThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView countdown = activity.findViewById(R.id.camera_countdown);
		// The preference is read once, here; with 0 the loop is skipped and the picture is taken
		// at once.
		for (int seconds = PreferenceStore.getInt("countDownTime", 0); seconds > 0; seconds--) {
			String left = String.valueOf(seconds);
			activity.runOnUiThread(() -> {
				countdown.setText(left);
				countdown.setVisibility(View.VISIBLE);
			});
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the count early but still falls through and takes the picture.
				break;
			}
		}
		activity.runOnUiThread(() -> {
			countdown.setVisibility(View.GONE);
			activity.takePicture();
		});
	}
}
