package com.google.android.gms.ads;

/** Stand-in for the ad service's listener: the one event that the stand-in interstitial raises. */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
