package com.valnetec.camera;

import android.os.Binder;

/** Hands the bound MediaSaveService to the screen. */
class MediaSaveBinder extends Binder {
	private final MediaSaveService service;

	MediaSaveBinder(MediaSaveService service) {
		this.service = service;
	}

	MediaSaveService getService() {
		return service;
	}
}
