/*
 * Abstract base activity that declares the actions the controls call back into: focus movement,
 * the composition line, filters, the picture and the countdown. It also supplies two shared
 * helpers, immersive full screen and short toasts.
 */
package com.valnetec.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/** The screen as the controls see it: CameraController reaches the last one created through current. */
public abstract class ApplicationScreen extends Activity {
	static ApplicationScreen current;

	public abstract void updateAutoFocusMove(int focusState);

	public abstract void showConfactor(boolean visible);

	public abstract void toggleFilters();

	public abstract void takePicture();

	public abstract void startCountdown();

	public abstract void onFilterSelected();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so CameraController.init must run after this point or it
		// reads an older or null screen.
		current = this;
	}

	public final void hideSystemUi() {
		// With sticky immersive mode, bars swiped into view hide again by themselves;
		// SystemUiListener reapplies these flags when fullscreen drops.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
