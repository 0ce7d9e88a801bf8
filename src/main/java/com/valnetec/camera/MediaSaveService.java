/*
 * Keeps picture saving off the calling thread: each save runs a SaveTask on a one-thread executor,
 * so captures are written one at a time in arrival order. A save is accepted only while queued is
 * at most 125. On unbind the service stops itself when queued is zero or below.
 */
package com.valnetec.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnetec.camera.b.PhotoCapture;
import com.valnetec.camera.d.SaveListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaSaveService extends Service {
	private ExecutorService executor;
	private MediaSaveBinder binder = new MediaSaveBinder(this);
	int queued = 0;
	
	boolean bound = false;
	
	/**
	 * save the image
	 * @param capture
	 * @param listener
	 */
	public final void save(final PhotoCapture capture, final SaveListener listener){
		if(queued <= 125) {
			new SaveTask(this, listener).executeOnExecutor(executor, capture);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		bound = true;
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//Single threaded Executor
		executor = Executors.newFixedThreadPool(1);
	}

	@Override
	public void onDestroy() {
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		if(queued <=0){
			//stop the service
			stopSelf();
		}
		return super.onUnbind(intent);
	}

}
