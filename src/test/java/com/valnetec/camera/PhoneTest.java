/*
 * Base of the Robolectric tests. Before each test it grants the camera and storage permissions,
 * mounts storage, adds one camera at orientation 90, creates MediaSaveService and registers its
 * binder, so the activity binds to that same instance. Helpers start MainActivity, run or advance
 * the main looper, build NV21 frames and touches, and wait for saves; close tears the activity
 * down after each test.
 */
package com.valnetec.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.util.DeviceUtils;
import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

/** The phone's part: permissions, storage, DeviceCamera, MediaSaveService bound. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	Application app;
	/**
	 * Shared with the tests, which read its queue and its stopped state.
	 */
	MediaSaveService service;
	ActivityController<MainActivity> screen;
	MainActivity activity;

	/** The device's camera: its picture is a JPEG of the chosen size, left half red, right half blue. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Taking a picture without a running preview fails, which the volume key test uses.
			if (!isPreviewing()) {
				throw new RuntimeException("takePicture failed");
			}
			Camera.Size size = camera.getParameters().getPictureSize();
			Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			Canvas canvas = new Canvas(picture);
			// Clipping to the left half before drawing red leaves the right half blue.
			canvas.clipRect(0, 0, size.width / 2, size.height);
			canvas.drawColor(Color.RED);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// As on a device, the callbacks come later, on the thread that opened the camera.
			new Handler(Looper.getMainLooper()).post(() -> {
				if (shutter != null) {
					shutter.onShutter();
				}
				jpeg.onPictureTaken(out.toByteArray(), camera);
			});
		}
	}

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		PreferenceStore.getInstance(app);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Orientation 90 is the quarter turn that CaptureTest expects on saved pictures.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		service = Robolectric.buildService(MediaSaveService.class).create().get();
		// Any bindService for MediaSaveService then connects to the service created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaSaveService.class), service.onBind(null));
	}

	@After
	public void close() {
		// Null when a test never started the activity.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	void start() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	void start(Intent intent) {
		// setup runs create, start, post-create, resume and visible; idle then runs what they
		// posted.
		screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = screen.get();
		idle();
	}

	static void idle() {
		// Runs every task due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Advances the looper clock by millis and runs what comes due, as timers and animations
		// need.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	Camera camera() {
		return CameraHolder.getCamera();
	}

	int pictures() {
		// Counts the save directory's entries, compared before and after a shot.
		return DeviceUtils.getSaveDirectory().list().length;
	}

	void shutter() {
		activity.findViewById(R.id.camera_shutter).performClick();
		idle();
	}

	/** A preview frame of one colour, in NV21. */
	static byte[] frame(int y, int u, int v) {
		// 640 x 480 luma bytes, then half as many chroma bytes: 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// The chroma plane starts at an even index, so its even bytes take v and its odd ones
			// u, NV21's V-then-U order.
			frame[i] = (byte) (i < 640 * 480 ? y : i % 2 == 0 ? v : u);
		}
		return frame;
	}

	void touch(int action, float x, float y) {
		// Down and event times are 0; dispatchTouchEvent sends the event through the whole window.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void swipe(float fromX, float toX) {
		// Swipes run along y 200.
		touch(MotionEvent.ACTION_DOWN, fromX, 200);
		touch(MotionEvent.ACTION_MOVE, toX, 200);
		touch(MotionEvent.ACTION_UP, toX, 200);
	}

	/** Waits for the queued saves, running their ends on the main thread. */
	void awaitSaves() throws InterruptedException {
		// Up to 500 x 20 ms, 10 s; idling each round runs the callbacks that the saves post to the
		// main thread.
		for (int i = 0; i < 500 && service.queued > 0; i++) {
			Thread.sleep(20);
			idle();
		}
	}
}
