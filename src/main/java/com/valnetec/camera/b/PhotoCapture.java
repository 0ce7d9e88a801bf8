/*
 * Holds one shot's JPEG bytes along with the orientation, camera, filter and file name captured
 * with it. save decodes the bytes and draws them into an upright bitmap through the chosen color
 * filter. It then writes the result as a JPEG at quality 95, and SaveTask runs it in the
 * background because it decodes, draws and writes files. colorFilter also serves the preview: it
 * builds each filter from FILTERS on first use and then returns the cached object.
 */
package com.valnetec.camera.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;

import com.valnetec.camera.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A picture as shot, and its save: turned upright, cut square for orientation 1, filtered, written. */
public class PhotoCapture {
	/** Two pages of nine {saturation, red, green, blue scale}; cell 4 is the picture as shot. */
	private static final float[][][] FILTERS = {
		{{0, 1, 1, 1}, {0, 1.2f, 1, .8f}, {1, 1.2f, 1, .8f}, {1, .8f, 1, 1.2f}, null,
			{1.8f, 1, 1, 1}, {.4f, 1, 1, 1}, {1, .9f, 1.2f, .9f}, {1, 1.2f, .9f, 1.1f}},
		{{0, .9f, .9f, 1.2f}, {.3f, 1.3f, 1.1f, .8f}, {1, 1, .8f, .8f}, {1.5f, 1.1f, 1, .9f}, null,
			{1.5f, .9f, 1, 1.1f}, {0, 1.3f, 1.3f, 1.3f}, {.7f, 1.1f, 1.1f, .9f}, {2.2f, 1, 1, 1}}
	};
	/** The filters built so far: the preview asks for them on every frame. */
	private static final ColorFilter[][] COLOR_FILTERS = new ColorFilter[2][9];

	public final String fileName;
	private final int deviceOrientation;
	private final int cameraId;
	private final int filterType;
	private final int pageNum;
	private final byte[] data;
	/**
	 * The value 1 selects a centered square crop; any other value keeps the full frame.
	 */
	private final int orientation;
	/**
	 * Null unless set; once set, save writes to this Uri instead of the save directory.
	 */
	private Uri outputUri;

	public PhotoCapture(int deviceOrientation, int cameraId, int filterType, int pageNum, byte[] data, int orientation, String fileName) {
		this.deviceOrientation = deviceOrientation;
		this.cameraId = cameraId;
		this.filterType = filterType;
		this.pageNum = pageNum;
		this.data = data;
		this.orientation = orientation;
		this.fileName = fileName;
	}

	public void setOutputUri(Uri outputUri) {
		this.outputUri = outputUri;
	}

	/**
	 * Returns null for the middle cell, which has no table entry, so the paint then draws with no
	 * filter.
	 */
	public static ColorFilter colorFilter(int page, int type) {
		float[] filter = FILTERS[page][type];
		if (filter == null || COLOR_FILTERS[page][type] != null) {
			return COLOR_FILTERS[page][type];
		}
		ColorMatrix matrix = new ColorMatrix();
		// Saturation is applied first and the channel scale after it: {0, 1.2, 1, .8} first turns
		// the picture grey, then lifts red by 20% and cuts blue by 20%.
		matrix.setSaturation(filter[0]);
		ColorMatrix scale = new ColorMatrix();
		scale.setScale(filter[1], filter[2], filter[3], 1);
		matrix.postConcat(scale);
		return COLOR_FILTERS[page][type] = new ColorMatrixColorFilter(matrix);
	}

	/** Writes the JPEG to the output Uri when one is set, else to the save directory under fileName. */
	public void save(Context context) throws IOException {
		Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
		// BitmapFactory returns null for bytes it cannot decode; the IOException reports that to
		// SaveTask, which only logs it.
		if (shot == null) {
			throw new IOException("Not a JPEG: " + fileName);
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Back camera with a sensor at 90 and the device at 90: (90 + 90) % 360 = 180. Front
		// camera with a sensor at 270 and the device at 90: (270 - 90 + 360) % 360 = 180. The +
		// 360 keeps the front result from going negative.
		int rotation = front ? (info.orientation - deviceOrientation + 360) % 360 : (info.orientation + deviceOrientation) % 360;
		int side = Math.min(shot.getWidth(), shot.getHeight());
		// For a 4000x3000 shot, side is 3000 and the crop is Rect(500, 0, 3500, 3000), the
		// centered square.
		Rect source = orientation == 1
				? new Rect((shot.getWidth() - side) / 2, (shot.getHeight() - side) / 2, (shot.getWidth() + side) / 2, (shot.getHeight() + side) / 2)
				: new Rect(0, 0, shot.getWidth(), shot.getHeight());
		boolean turned = rotation % 180 != 0;
		// A quarter turn swaps the output's sides, so 4000x3000 rotated by 90 gives a 3000x4000
		// bitmap.
		Bitmap picture = Bitmap.createBitmap(turned ? source.height() : source.width(), turned ? source.width() : source.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.translate(picture.getWidth() / 2f, picture.getHeight() / 2f);
		if (front) {
			// The front camera's picture is mirrored, as its preview is.
			canvas.scale(-1, 1);
		}
		// Canvas transforms apply to the drawing in reverse order: the image is rotated first,
		// then mirrored, then moved to the center of the output.
		canvas.rotate(rotation);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(colorFilter(pageNum, filterType));
		canvas.drawBitmap(shot, source, new RectF(-source.width() / 2f, -source.height() / 2f, source.width() / 2f, source.height() / 2f), paint);
		// The output is opened only after drawing, so a shot that fails to decode never leaves an
		// empty file.
		OutputStream out = outputUri != null ? context.getContentResolver().openOutputStream(outputUri)
				: new FileOutputStream(new File(DeviceUtils.getSaveDirectory(), fileName));
		try {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} finally {
			// Closed in finally, so the stream is released even when compress throws.
			out.close();
		}
	}
}
