/*
 * Holds process-wide picture state in statics: the file name of the last picture, and the names of
 * pictures whose save is still running. SaveCallbackListener removes a name once its save has
 * ended.
 */
package com.valnetec.camera;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraApplication extends Application {
	private static String lastPicture;
	/**
	 * A synchronized list, so single add, remove and contains calls from different threads are
	 * each atomic; duplicates are kept, and remove takes out one occurrence.
	 */
	private static final List<String> pendingPictures = Collections.synchronizedList(new ArrayList<String>());

	public static void setLastPicture(String fileName) {
		lastPicture = fileName;
	}

	public static String getLastPicture() {
		return lastPicture;
	}

	public static void addPendingPicture(String fileName) {
		pendingPictures.add(fileName);
	}

	public static void removePendingPicture(String fileName) {
		pendingPictures.remove(fileName);
	}

	public static boolean isPendingPicture(String fileName) {
		return pendingPictures.contains(fileName);
	}
}
