/*
 * Draws the camera's NV21 preview frames, converted to ARGB and turned a quarter, through the
 * colour filter of the current filter page, and reports its state to five listeners that the
 * screen sets. resumePreview reads the preview size and filter page and starts the preview with
 * this view as its callback. onPreviewFrame converts each frame and onDraw draws it, and
 * pausePreview detaches the callback. On each draw the filter panel's state is read from
 * CameraSettings; while the panel shows, the view draws nine cells, one per filter type, instead
 * of one frame. A mode change slides the view in while GestureState marks gestures busy.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.valnetec.camera.CameraApplication;
import com.valnetec.camera.GestureState;
import com.valnetec.camera.b.PhotoCapture;
import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.DeviceUtils;

import java.io.File;

/** The camera's frames upright and filtered, mode 2's square, the filter panel's cells, the thumbnail. */
public class CameraPreview extends View implements Camera.PreviewCallback {
	/**
	 * Every event carries one int: focusListener gets the camera mode, stateListener 1 or 0 for
	 * ready, captureListener 1 on the first frame after a resume, filterListener the view's top in
	 * the window, and modeListener the new mode.
	 */
	public interface Listener {
		void onPreviewEvent(int value);
	}

	/**
	 * Each is called without a null check, so it must be set before resumePreview, refresh,
	 * toggleFilterPanel or a mode switch reaches it.
	 */
	private Listener modeListener;
	private Listener filterListener;
	private Listener focusListener;
	private Listener captureListener;
	private Listener stateListener;
	private int cameraMode;
	private int filterType;
	private int filterPage;
	private boolean ready;
	/**
	 * Cleared on each resume, so only the first frame after it reaches captureListener.
	 */
	private boolean live;
	private Camera.Size previewSize;
	/**
	 * frame and pixels are reused across frames and reallocated only when the preview size
	 * changes.
	 */
	private Bitmap frame;
	private int[] pixels;
	/**
	 * thumbnailName is set while the thumbnail area shows; thumbnail stays null for a picture
	 * still pending.
	 */
	private String thumbnailName;
	private Bitmap thumbnail;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint pendingPaint = new Paint();

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingPaint.setColor(Color.GRAY);
	}

	public void setModeListener(Listener listener) {
		modeListener = listener;
	}

	public void setFilterListener(Listener listener) {
		filterListener = listener;
	}

	public void setFocusListener(Listener listener) {
		focusListener = listener;
	}

	public void setCaptureListener(Listener listener) {
		captureListener = listener;
	}

	public void setStateListener(Listener listener) {
		stateListener = listener;
	}

	public void setCameraMode(int cameraMode) {
		this.cameraMode = cameraMode;
		invalidate();
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
		invalidate();
	}

	/**
	 * Without an open camera nothing starts, previewSize stays unset and no frames arrive.
	 */
	public void resumePreview() {
		Camera camera = CameraHolder.getCamera();
		if (camera == null) {
			return;
		}
		// Read before the callback is set, as onPreviewFrame sizes every frame by it.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		camera.startPreview();
		ready = true;
		live = false;
		filterPage = CameraSettings.getInstance().getFilterPageNum();
		// A new screen shows the last picture; a shown thumbnail (mode 0's just saved one) stays.
		if (thumbnailName == null && CameraApplication.getLastPicture() != null) {
			showThumbnail(CameraApplication.getLastPicture());
		}
		focusListener.onPreviewEvent(cameraMode);
		refresh();
	}

	public void pausePreview() {
		ready = false;
		Camera camera = CameraHolder.getCamera();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		refresh();
	}

	public boolean isReady() {
		return ready;
	}

	public void refresh() {
		invalidate();
		stateListener.onPreviewEvent(ready ? 1 : 0);
	}

	/** Toggles the panel, whose state CameraSettings keeps; showing is its state before the toggle. */
	public void toggleFilterPanel(boolean showing) {
		// Only when the panel is about to show does the view's top in the window go to
		// filterListener; hiding only redraws.
		if (!showing) {
			int[] location = new int[2];
			getLocationInWindow(location);
			filterListener.onPreviewEvent(location[1]);
		}
		invalidate();
	}

	public boolean canSwipeFilters() {
		return CameraSettings.getInstance().isFilterShowing();
	}

	public void nextFilterPage(int page) {
		// Page 0 gives 1 and page 1 gives 0, so both directions flip the same way.
		filterPage = 1 - page;
		invalidate();
	}

	public void previousFilterPage(int page) {
		nextFilterPage(page);
	}

	public void switchModeForward(int mode) {
		switchMode(mode, getWidth());
	}

	public void switchModeBackward(int mode) {
		switchMode(mode, -getWidth());
	}

	/** Slides the new mode in; swipes wait until it is in place. */
	private void switchMode(int mode, int from) {
		// cameraMode changes at once, so the view draws the new mode while sliding; modeListener
		// hears of it only when the 300 ms slide ends.
		cameraMode = mode;
		// Busy holds off swipes for the slide; the end action clears it.
		GestureState.getInstance().setBusy(true);
		// Forward starts one width to the right and backward one width to the left; both slide to
		// 0.
		setTranslationX(from);
		animate().translationX(0).setDuration(300).withEndAction(() -> {
			GestureState.getInstance().setBusy(false);
			modeListener.onPreviewEvent(mode);
			refresh();
		});
	}

	public Rect getSquareRect() {
		// A centred square of the shorter side: in 320 x 470 it is (0, 75, 320, 395).
		int side = Math.min(getWidth(), getHeight());
		return new Rect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
	}

	/** Shows the picture small; one still being saved shows as a grey square. */
	public void showThumbnail(String fileName) {
		thumbnailName = fileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth per side: a 600 x 800 picture becomes 75 x 100.
		options.inSampleSize = 8;
		// A pending picture is not decoded, and onDraw then fills its place grey.
		thumbnail = CameraApplication.isPendingPicture(fileName) ? null
				: BitmapFactory.decodeFile(new File(DeviceUtils.getSaveDirectory(), fileName).getPath(), options);
		invalidate();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (frame == null || frame.getWidth() != previewSize.width || frame.getHeight() != previewSize.height) {
			frame = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
			pixels = new int[previewSize.width * previewSize.height];
		}
		toArgb(data, previewSize.width, previewSize.height, pixels);
		frame.setPixels(pixels, 0, previewSize.width, 0, 0, previewSize.width, previewSize.height);
		if (!live) {
			live = true;
			captureListener.onPreviewEvent(1);
		}
		invalidate();
	}

	/** NV21 to ARGB pixels, in integer BT.601. */
	static void toArgb(byte[] nv21, int width, int height, int[] argb) {
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				// Channels are kept in fixed point, 1024 per unit; luma below 16 counts as 16.
				int y = Math.max(0, (nv21[row * width + column] & 0xff) - 16) * 1192;
				// NV21 follows the width x height luma plane with one chroma row of width bytes
				// for every two rows and one V, U pair for every two columns; column & ~1 picks
				// the pair's even byte, which holds V.
				int uv = width * height + (row >> 1) * width + (column & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				// Clamping to 0..262143, that is 256 x 1024 - 1, keeps each channel within 0..255
				// once its ten fraction bits are dropped.
				int r = Math.min(262143, Math.max(0, y + 1634 * v));
				int g = Math.min(262143, Math.max(0, y - 833 * v - 400 * u));
				int b = Math.min(262143, Math.max(0, y + 2066 * u));
				// Each shift moves bits 10 to 17 of its channel into the red, green or blue byte;
				// Y 16 with U and V at 128 gives zero in all three, opaque black.
				argb[row * width + column] = 0xff000000 | (r << 6) & 0xff0000 | (g >> 2) & 0xff00 | (b >> 10) & 0xff;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Read on every draw, so toggling the panel needs only an invalidate.
		boolean panelShowing = canSwipeFilters();
		if (frame != null) {
			// Mode 2 uses the centred square only while the panel is hidden; the panel always
			// spans the whole view.
			Rect area = cameraMode == 2 && !panelShowing ? getSquareRect() : new Rect(0, 0, getWidth(), getHeight());
			if (panelShowing) {
				// Cell n shows filter type n of the current page in row n / 3, column n % 3; in
				// 320 x 470, cell 4 starts at (106, 156) and is 106 x 156.
				for (int cell = 0; cell < 9; cell++) {
					int left = area.left + area.width() * (cell % 3) / 3;
					int top = area.top + area.height() * (cell / 3) / 3;
					drawFrame(canvas, new Rect(left, top, left + area.width() / 3, top + area.height() / 3), cell);
				}
			} else {
				drawFrame(canvas, area, filterType);
			}
		}
		if (thumbnailName != null) {
			// Above the 107 dp of the controls.
			int side = getWidth() / 6;
			int bottom = getHeight() - (int) DeviceUtils.dpToPx(115, getContext());
			Rect place = new Rect(side / 4, bottom - side, side / 4 + side, bottom);
			if (thumbnail != null) {
				canvas.drawBitmap(thumbnail, null, place, null);
			} else {
				canvas.drawRect(place, pendingPaint);
			}
		}
	}

	/** The frame turned upright, filling area, with the given filter of the current page. */
	private void drawFrame(Canvas canvas, Rect area, int type) {
		canvas.save();
		canvas.clipRect(area);
		// The quarter turn swaps the sides, so area width is compared with frame height; the
		// larger scale covers the area and the clip trims the rest. A 640 x 480 frame in 320 x 470
		// scales by 0.734 to 352 wide, losing 16 px each side.
		float scale = Math.max(area.width() * 1f / frame.getHeight(), area.height() * 1f / frame.getWidth());
		canvas.translate(area.exactCenterX(), area.exactCenterY());
		canvas.rotate(90);
		canvas.scale(scale, scale);
		// Set before each draw, as every panel cell uses its own type.
		paint.setColorFilter(PhotoCapture.colorFilter(filterPage, type));
		canvas.drawBitmap(frame, -frame.getWidth() / 2f, -frame.getHeight() / 2f, paint);
		canvas.restore();
	}
}
