/*
 * Robolectric tests of the camera screen's start, its permission request and error dialogs, the
 * save service's life, and the pictures saved by the shutter, the self-timer, a volume key and
 * another app's capture intent. Settings and preferences are made before PhoneTest starts
 * MainActivity, since start reads them. Tests that save wait with awaitSaves before decoding the
 * newest file.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.DeviceUtils;
import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The start, its errors, the save service and the captures. */
public class CaptureTest extends PhoneTest {
	/**
	 * Only valid after awaitSaves, once the last named picture has been written.
	 */
	Bitmap saved() {
		return BitmapFactory.decodeFile(new File(DeviceUtils.getSaveDirectory(), CameraApplication.getLastPicture()).getPath());
	}

	/** README's start command runs this: the screen goes to target/screen.png. */
	@Test
	public void startsWithThePreviewTheServiceAndTheLastSettings() throws Exception {
		// Made before start, which reads them: filter 5 shows up in the activity.
		CameraSettings.getInstance().setCameraMode(2);
		CameraSettings.getInstance().setFilterType(5);
		start();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertSame(service, activity.mediaSaveService);
		assertEquals(5, activity.filterType);
		// Start stores the screen's height in PreferenceStore.
		assertEquals(470, PreferenceStore.getInt("screenHeight", 0));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A frame of one colour reaches the preview before the window is drawn into a bitmap.
		shadowOf(camera()).invokePreviewCallback(frame(120, 80, 190));
		idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void asksForThePermissionsAndClosesWhenRefused() {
		// Denying the camera makes start ask with request code 100 and leaves the camera closed.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		start();
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull(camera());
		// Two grants, 0 each, open the camera; -1, a denial, in the first result closes the
		// screen.
		activity.onRequestPermissionsResult(100, new String[2], new int[] {0, 0});
		assertNotNull(camera());
		activity.onRequestPermissionsResult(100, new String[2], new int[] {-1, 0});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noCameraAndNoStorageShowTheirErrorsAndTheButtonCloses() {
		// Missing camera info and removed storage each give a dialog: the camera's is shown first
		// and the storage's last.
		ShadowCamera.clearCameraInfo();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		AlertDialog camera = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.camera_error_openErrorTitle), shadowOf(camera).getTitle());
		assertEquals(activity.getString(R.string.camera_error_content), shadowOf(storage).getMessage());
		// Its positive button closes the screen once the main looper runs.
		storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theServiceStopsOnlyOnceUnboundWithNothingQueued() throws Exception {
		start();
		shutter();
		assertEquals(1, service.queued);
		// Unbinding with one picture queued leaves the service running; it stops itself only after
		// the queue drains.
		service.onUnbind(null);
		assertFalse(shadowOf(service).isStoppedBySelf());
		awaitSaves();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Destroying the service shuts its executor down.
		service.onDestroy();
		assertTrue(ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(service, "executor").isShutdown());
	}

	@Test
	public void theShutterSavesThePictureUpright() throws Exception {
		start();
		shutter();
		// The name counts as pending from the shutter until its save ends.
		assertTrue(CameraApplication.isPendingPicture(CameraApplication.getLastPicture()));
		awaitSaves();
		assertFalse(CameraApplication.isPendingPicture(CameraApplication.getLastPicture()));
		// 800 x 600 as shot, turned a quarter for the back camera: its left half, red, is on top.
		Bitmap saved = saved();
		assertEquals(600, saved.getWidth());
		assertEquals(800, saved.getHeight());
		// JPEG shifts colours slightly, hence a tolerance of 8.
		assertEquals(255, Color.red(saved.getPixel(300, 100)), 8);
		assertEquals(255, Color.blue(saved.getPixel(300, 700)), 8);
	}

	@Test
	public void modeTwoSavesTheSquareWithTheFilter() throws Exception {
		CameraSettings.getInstance().setCameraMode(2);
		CameraSettings.getInstance().setFilterType(0);
		start();
		shutter();
		awaitSaves();
		Bitmap saved = saved();
		// Mode 2 crops the upright picture, 600 wide, to 600 x 600; filter 0 leaves a red pixel's
		// red and blue within 8 of each other.
		assertEquals(600, saved.getHeight());
		assertEquals(Color.red(saved.getPixel(300, 100)), Color.blue(saved.getPixel(300, 100)), 8);
	}

	@Test
	public void modeZeroHoldsTheShutterUntilThePreviewRunsAgain() throws Exception {
		CameraSettings.getInstance().setCameraMode(0);
		start();
		shutter();
		// Mode 0 disables the shutter after a shot; only a preview frame after the save enables it
		// again.
		assertFalse(activity.findViewById(R.id.camera_shutter).isEnabled());
		awaitSaves();
		shadowOf(camera()).invokePreviewCallback(frame(120, 128, 128));
		assertTrue(activity.findViewById(R.id.camera_shutter).isEnabled());
	}

	@Test
	public void theSelfTimerCountsDownOnceThenTakesThePicture() throws Exception {
		// With a one second timer, the shutter and then startCountdown show "1" within 300 ms.
		PreferenceStore.putInt("countDownTime", 1);
		start();
		int pictures = pictures();
		shutter();
		activity.startCountdown();
		Thread.sleep(300);
		idle();
		assertEquals("1", ((TextView) activity.findViewById(R.id.camera_countdown)).getText().toString());
		// Waits up to 250 x 20 ms, 5 s, for a new file in the save directory.
		for (int i = 0; i < 250 && pictures() == pictures; i++) {
			Thread.sleep(20);
			idle();
		}
		awaitSaves();
		assertEquals(pictures + 1, pictures());
	}

	@Test
	public void aVolumeKeyTakesThePictureWithTheShutterSound() throws Exception {
		PreferenceStore.putBoolean("isShutterEnable", true);
		start();
		ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
		// The sound is marked loaded before any key is pressed.
		sound.notifyResourceLoaded(R.raw.camera_focus, true);
		// The first press comes while the preview is stopped, where takePicture throws; the second
		// goes through dispatchKeyEvent with the preview running.
		camera().stopPreview();
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		camera().startPreview();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		idle();
		assertTrue(sound.wasResourcePlayed(R.raw.camera_focus));
		awaitSaves();
		// A width of 600 shows the 800 x 600 shot was saved upright.
		assertEquals(600, saved().getWidth());
	}

	@Test
	public void aCaptureForAnotherAppGoesToItsUri() throws Exception {
		File output = new File(app.getCacheDir(), "asked.jpg");
		start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
		// A swipe from 100 to 300 moves to mode 1 before the shot.
		swipe(100, 300);
		assertEquals(1, activity.cameraMode);
		shutter();
		awaitSaves();
		// The screen returns RESULT_OK and closes, and the output file holds the full upright
		// picture, 800 high.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals(800, BitmapFactory.decodeFile(output.getPath()).getHeight());
	}
}
