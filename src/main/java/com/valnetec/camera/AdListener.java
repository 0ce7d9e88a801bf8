/*
 * Loads a new interstitial into the activity's interstitialAd each time the shown one is closed,
 * so another is ready for the next show.
 */
package com.valnetec.camera;

import com.google.android.gms.ads.AdRequest;

class AdListener extends com.google.android.gms.ads.AdListener {
	private final MainActivity activity;

	AdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
