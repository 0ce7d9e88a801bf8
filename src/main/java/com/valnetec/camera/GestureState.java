package com.valnetec.camera;

/** Busy while the preview switches modes, so that a swipe does not interrupt it. */
public final class GestureState {
	private static final GestureState instance = new GestureState();
	private boolean busy;

	public static GestureState getInstance() {
		return instance;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
