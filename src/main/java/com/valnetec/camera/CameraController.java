/*
 * Wires the shutter, filter and settings buttons of ApplicationScreen.current and sends their
 * clicks back to that screen. It keeps the mode and filter labels in step with CameraSettings and
 * tracks the device orientation in quarter turns. init must run first, after the screen's
 * onCreate, because every other method uses the views it looks up. onResume and onPause switch the
 * orientation listener on and off. The settings popup writes straight to PreferenceStore, and the
 * shutter click reads the countdown back from there.
 */
package com.valnetec.camera;

import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

/** The on-screen controls of camera_activity_main and the device's orientation. */
public class CameraController implements View.OnClickListener {
	private ApplicationScreen screen;
	private View controls;
	private View shutter;
	private TextView modeText;
	private TextView filterText;
	private PopupWindow popup;
	private OrientationEventListener orientationListener;
	/**
	 * Degrees 0, 90, 180 or 270; it stays 0 until the first known reading arrives after onResume.
	 */
	private int orientation;
	/**
	 * Filter type and page are cached from CameraSettings in onStart and changed by the setters
	 * below.
	 */
	private int filterType;
	private int filterPage;

	public void init() {
		screen = ApplicationScreen.current;
		controls = screen.findViewById(R.id.camera_controls);
		shutter = screen.findViewById(R.id.camera_shutter);
		modeText = screen.findViewById(R.id.camera_mode);
		filterText = screen.findViewById(R.id.camera_filterPage);
		shutter.setOnClickListener(this);
		screen.findViewById(R.id.camera_filter).setOnClickListener(this);
		screen.findViewById(R.id.camera_settings).setOnClickListener(this);
		orientationListener = new OrientationEventListener(screen) {
			@Override
			public void onOrientationChanged(int degrees) {
				// Rounds to the nearest quarter turn.
				if (degrees != ORIENTATION_UNKNOWN) {
					// For example, 44 gives 89/90 = 0, so 0; 46 gives 91/90 = 1, so 90; 350 gives
					// 395/90 = 4, and % 4 turns that back to 0.
					orientation = (degrees + 45) / 90 % 4 * 90;
				}
			}
		};
	}

	@Override
	public void onClick(View view) {
		if (view == shutter) {
			// Any positive countdown goes through the screen's countdown; 0 takes the picture at
			// once.
			if (PreferenceStore.getInt("countDownTime", 0) > 0) {
				screen.startCountdown();
			} else {
				screen.takePicture();
			}
		} else if (view.getId() == R.id.camera_filter) {
			screen.toggleFilters();
		} else {
			showPopup();
		}
	}

	private void showPopup() {
		View content = screen.getLayoutInflater().inflate(R.layout.camera_settings_popup, null);
		Button countdown = content.findViewById(R.id.camera_settings_countdown);
		showCountdown(countdown);
		countdown.setOnClickListener(view -> {
			// Steps through 0, 5 and 10 seconds.
			PreferenceStore.putInt("countDownTime", (PreferenceStore.getInt("countDownTime", 0) + 5) % 15);
			showCountdown(countdown);
		});
		bindSetting(content, R.id.camera_settings_touch, "touchTakePicture");
		bindSetting(content, R.id.camera_settings_sound, "isShutterEnable");
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(controls, Gravity.CENTER, 0, 0);
	}

	private void showCountdown(Button countdown) {
		countdown.setText(screen.getString(R.string.camera_settings_countdown, PreferenceStore.getInt("countDownTime", 0)));
	}

	private void bindSetting(View content, int id, String key) {
		CompoundButton box = content.findViewById(id);
		box.setChecked(PreferenceStore.getBoolean(key, false));
		// Each toggle is stored at once; the popup has no confirm step.
		box.setOnCheckedChangeListener((button, checked) -> PreferenceStore.putBoolean(key, checked));
	}

	public boolean isPopupShowing() {
		// Also false before any popup has been shown.
		return popup != null && popup.isShowing();
	}

	public void dismissPopup() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	public void onStart() {
		// The stored values are read again on every start, so changes made while the screen was
		// stopped show up.
		filterType = CameraSettings.getInstance().getFilterType();
		filterPage = CameraSettings.getInstance().getFilterPageNum();
		setCameraMode(CameraSettings.getInstance().getCameraMode());
		updateFilterPanel();
	}

	public void onResume() {
		orientationListener.enable();
	}

	public void onPause() {
		orientationListener.disable();
		dismissPopup();
	}

	/** A touch brings back the controls that the auto-hide took away. */
	public void onTouchUp() {
		controls.setVisibility(View.VISIBLE);
	}

	public void updateFilterPanel() {
		filterText.setVisibility(CameraSettings.getInstance().isFilterShowing() ? View.VISIBLE : View.GONE);
		// The label is 1-based: page 0 with type 4 reads as 1 and 5.
		filterText.setText(screen.getString(R.string.camera_filter_label, filterPage + 1, filterType + 1));
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
		updateFilterPanel();
	}

	public void nextFilterPage(int page) {
		// There are only two pages, and page is the current one: 1 - page turns 0 into 1 and 1
		// into 0.
		filterPage = 1 - page;
		updateFilterPanel();
	}

	public void previousFilterPage(int page) {
		// With two pages, going back and going forward land on the same page.
		nextFilterPage(page);
	}

	public void onSwipeLeft() {
		// A left swipe brings the label in from one label width to the right, and a right swipe
		// brings it in from the left.
		slideMode(modeText.getWidth());
	}

	public void onSwipeRight() {
		slideMode(-modeText.getWidth());
	}

	private void slideMode(int from) {
		modeText.setTranslationX(from);
		modeText.animate().translationX(0);
	}

	public void setCameraMode(int mode) {
		// mode indexes R.array.camera_modes directly; a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		modeText.setText(screen.getResources().getStringArray(R.array.camera_modes)[mode]);
	}

	/** Mode 0's capture holds the shutter until its picture is saved and the preview runs again. */
	public void setCapturing(boolean capturing) {
		shutter.setEnabled(!capturing);
	}

	public int getOrientation() {
		return orientation;
	}
}
