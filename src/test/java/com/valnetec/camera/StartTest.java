package com.valnetec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

public class StartTest extends PhoneTest {
	/** README's start command runs this: the screen is written to target/screen.png. */
	@Test
	public void startsWithThePreviewTheServiceAndTheLastSettings() throws Exception {
		CameraSettings.getInstance().setCameraMode(2);
		CameraSettings.getInstance().setFilterType(5);
		start();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertSame(service, activity.mediaSaveService);
		assertEquals(2, activity.cameraMode);
		assertEquals(5, activity.filterType);
		assertEquals(470, PreferenceStore.getInt("screenHeight", 0));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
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
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		start();
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull(CameraHolder.getCamera());
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		activity.onRequestPermissionsResult(100, permissions, new int[] {0, 0});
		assertNotNull(CameraHolder.getCamera());
		assertFalse(activity.isFinishing());
		activity.onRequestPermissionsResult(100, permissions, new int[] {-1, 0});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCameraThatCannotOpenShowsTheErrorAndItsButtonCloses() {
		ShadowCamera.clearCameraInfo();
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.camera_error_openErrorTitle), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingStorageShowsTheDialogsOwnText() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals(activity.getString(R.string.camera_error_content), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void theServiceStopsOnlyOnceUnboundWithNothingQueued() throws Exception {
		start();
		activity.findViewById(R.id.camera_shutter).performClick();
		assertEquals(1, service.queued);
		service.onUnbind(null);
		assertFalse(shadowOf(service).isStoppedBySelf());
		awaitSaves();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
