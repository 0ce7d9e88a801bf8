package com.valnetec.camera;

import android.os.AsyncTask;

import com.valnetec.camera.b.PhotoCapture;
import com.valnetec.camera.d.SaveListener;

import java.io.IOException;

/** Saves one capture on the service's thread, counted in MediaSaveService.queued while it waits or runs. */
class SaveTask extends AsyncTask<PhotoCapture, Void, String> {
	private final MediaSaveService service;
	private final SaveListener listener;

	SaveTask(MediaSaveService service, SaveListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		service.queued++;
	}

	@Override
	protected String doInBackground(PhotoCapture... captures) {
		try {
			captures[0].save(service);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return captures[0].fileName;
	}

	@Override
	protected void onPostExecute(String fileName) {
		service.queued--;
		listener.onSaved(fileName);
		// An unbind that came while saves were queued left the service running: the last save stops it.
		if (service.queued <= 0 && !service.bound) {
			service.stopSelf();
		}
	}
}
