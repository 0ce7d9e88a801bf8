package com.valnetec.camera;

import android.view.View;
import android.widget.TextView;

import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

/** The self-timer: shows the seconds left of countDownTime, then takes the picture. */
class CountdownThread extends Thread {
	private final MainActivity activity;

	CountdownThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final TextView countdown = (TextView) activity.findViewById(R.id.camera_countdown);
		for (int seconds = PreferenceStore.getInt("countDownTime", 0); seconds > 0; seconds--) {
			final String left = String.valueOf(seconds);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					countdown.setText(left);
					countdown.setVisibility(View.VISIBLE);
				}
			});
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				countdown.setVisibility(View.GONE);
				activity.takePicture();
			}
		});
	}
}
