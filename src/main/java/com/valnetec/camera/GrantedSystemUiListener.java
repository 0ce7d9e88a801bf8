package com.valnetec.camera;

/** The same for the screen whose permissions were granted after it started. */
class GrantedSystemUiListener extends SystemUiListener {
	GrantedSystemUiListener(MainActivity activity) {
		super(activity);
	}
}
