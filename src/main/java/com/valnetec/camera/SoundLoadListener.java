/*
 * Marks the loaded sample as playable: soundLoaded becomes true only when SoundPool reports status
 * 0, which means success.
 */
package com.valnetec.camera;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	private final MainActivity activity;

	SoundLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		activity.soundLoaded = status == 0;
	}
}
