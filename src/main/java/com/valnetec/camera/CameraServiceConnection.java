/*
 * Publishes the bound save service into the activity's mediaSaveService when the connection is
 * made. It resets the field to null when the connection is lost, so users of the field must check
 * for null.
 */
package com.valnetec.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class CameraServiceConnection implements ServiceConnection {
	private final MainActivity activity;

	CameraServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast throws ClassCastException if the service returns any other binder type.
		activity.mediaSaveService = ((MediaSaveBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.mediaSaveService = null;
	}
}
