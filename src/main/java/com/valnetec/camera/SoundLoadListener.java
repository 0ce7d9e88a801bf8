package com.valnetec.camera;

import android.media.SoundPool;

/** Lets onShutter play the sound once it has loaded. */
class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	private final MainActivity activity;

	SoundLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		activity.soundEnabled = status == 0;
	}
}
