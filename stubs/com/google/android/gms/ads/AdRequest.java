package com.google.android.gms.ads;

/** Stand-in for the ad service's request, so the app's ad code runs here: it carries nothing and fetches nothing. */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
