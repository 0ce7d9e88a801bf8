package com.valnetec.camera.d;

/** Called on the main thread when a capture's save has ended. */
public interface SaveListener {
	void onSaved(String fileName);
}
