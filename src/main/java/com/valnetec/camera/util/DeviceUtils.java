/*
 * Static device helpers: the save directory set by init, dp-to-pixel conversion, whether the
 * activity was started to capture an image for another app, and timestamped file names. init must
 * run before getSaveDirectory, which returns null until then.
 */
package com.valnetec.camera.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.vis.camera.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils {
	private static File saveDirectory;

	/** The pictures go to DCIM/app_name, made here when missing. */
	public static void init(Context context) {
		saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.app_name));
		// mkdirs also creates missing parent folders and does nothing when the folder already
		// exists.
		saveDirectory.mkdirs();
	}

	public static float dpToPx(float dp, Context context) {
		// For example, 8 dp at density 2.0 gives 16 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isCaptureIntent(Activity activity) {
		// getAction can be null; calling equals on the constant keeps that case from throwing.
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(activity.getIntent().getAction());
	}

	public static String createFileName() {
		// The quoted parts are literal, and the milliseconds keep two shots taken in the same
		// second apart.
		return new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(new Date());
	}

	public static File getSaveDirectory() {
		return saveDirectory;
	}
}
