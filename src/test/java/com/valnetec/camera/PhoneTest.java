package com.valnetec.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's part: grants the two permissions, mounts external storage, has a back camera
 * (DeviceCamera) and binds the real MediaSaveService; then starts MainActivity as the launcher does.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	Application app;
	MediaSaveService service;
	ActivityController<MainActivity> screen;
	MainActivity activity;

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		PreferenceStore.getInstance(app);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		service = Robolectric.buildService(MediaSaveService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaSaveService.class), service.onBind(null));
	}

	@After
	public void close() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	void start() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	void start(Intent intent) {
		screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = screen.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Camera camera() {
		return CameraHolder.getCamera();
	}

	/** A preview frame of one colour, in NV21. */
	static byte[] frame(int y, int u, int v) {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (i < 640 * 480 ? y : i % 2 == 0 ? v : u);
		}
		return frame;
	}

	void touch(int action, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void swipe(float fromX, float toX) {
		touch(MotionEvent.ACTION_DOWN, fromX, 200);
		touch(MotionEvent.ACTION_MOVE, toX, 200);
		touch(MotionEvent.ACTION_UP, toX, 200);
	}

	/** Waits for the service's queued saves, as the main thread would run their ends. */
	void awaitSaves() throws InterruptedException {
		for (int i = 0; i < 500 && service.queued > 0; i++) {
			Thread.sleep(20);
			idle();
		}
	}
}
