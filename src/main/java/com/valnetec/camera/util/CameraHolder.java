/*
 * Keeps the one open Camera and the screen size in statics. open picks the camera, then the
 * picture size closest to the screen's aspect ratio, then the preview size closest to that
 * picture's ratio, and records the maximum zoom. setScreenSize must come before open; otherwise
 * the target is 0/0, which is NaN, every comparison fails, and the first supported size is kept.
 * The other methods work on the camera that open left, and getPictureSize throws
 * NullPointerException when none is open.
 */
package com.valnetec.camera.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.List;

/** The open camera: its id, the picture and preview sizes chosen for the screen, and its zoom. */
public final class CameraHolder {
	public static int cameraId;
	public static int maxZoom;
	private static Camera camera;
	private static int screenWidth;
	private static int screenHeight;

	/** Opens the back camera, or the first one; throws when the device has none or it cannot open. */
	public static void open(Context context) {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			throw new RuntimeException("No camera");
		}
		// If the device has no back camera this stays 0; the downward loop leaves it at the
		// lowest-numbered back camera.
		cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = count - 1; id >= 0; id--) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = id;
			}
		}
		camera = Camera.open(cameraId);
		Camera.Parameters params = camera.getParameters();
		// The camera's sizes lie on their side.
		Camera.Size picture = closest(params.getSupportedPictureSizes(), screenHeight * 1f / screenWidth);
		// With a 1080x1920 screen the target is 1920/1080 ≈ 1.78, so a 4000x2250 picture beats
		// 4000x3000 (1.33).
		params.setPictureSize(picture.width, picture.height);
		Camera.Size preview = closest(params.getSupportedPreviewSizes(), picture.width * 1f / picture.height);
		params.setPreviewSize(preview.width, preview.height);
		camera.setParameters(params);
		// Set to 0 when zoom is not supported.
		maxZoom = params.isZoomSupported() ? params.getMaxZoom() : 0;
	}

	/**
	 * Keeps the size whose width/height is nearest the ratio; a size within 0.01 of the current
	 * best counts as a tie, and the wider one wins. At 1.78, 1280x720 is replaced by 1920x1080
	 * because the distances are equal and 1920 > 1280. An empty list throws on get(0).
	 */
	private static Camera.Size closest(List<Camera.Size> sizes, float ratio) {
		Camera.Size best = sizes.get(0);
		for (Camera.Size size : sizes) {
			float distance = Math.abs(size.width * 1f / size.height - ratio) - Math.abs(best.width * 1f / best.height - ratio);
			if (distance < -0.01f || distance <= 0.01f && size.width > best.width) {
				best = size;
			}
		}
		return best;
	}

	public static Camera getCamera() {
		return camera;
	}

	public static void release() {
		if (camera != null) {
			camera.release();
			// Nulled so that a second release does nothing and setFocusMode skips.
			camera = null;
		}
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static int[] getPictureSize() {
		Camera.Size size = camera.getParameters().getPictureSize();
		return new int[] {size.width, size.height};
	}

	public static boolean isZoomSupported(Camera camera) {
		// Takes the camera as an argument and returns false for null.
		return camera != null && camera.getParameters().isZoomSupported();
	}

	public static boolean isAutoFocusSupported(Camera.Parameters params) {
		return params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	public static void setFocusMode(String focusMode) {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			// An unsupported mode is skipped without error, which leaves the current mode in
			// place.
			if (params.getSupportedFocusModes().contains(focusMode)) {
				params.setFocusMode(focusMode);
				camera.setParameters(params);
			}
		}
	}

	public static int getFingerSpacing(MotionEvent event) {
		// Distance in pixels between the first two pointers; the event must carry at least two.
		return (int) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
