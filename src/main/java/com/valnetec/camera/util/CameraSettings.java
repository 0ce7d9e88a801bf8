/*
 * Singleton front for the camera's stored choices, the mode, filter type and filter page, kept
 * through PreferenceStore. It also holds one in-memory flag for whether the filter panel is
 * showing. The stored values survive restarts, but filterShowing starts false with each process.
 * PreferenceStore must already be bound to a context.
 */
package com.valnetec.camera.util;

public final class CameraSettings {
	private static final CameraSettings instance = new CameraSettings();
	private boolean filterShowing;

	public static CameraSettings getInstance() {
		return instance;
	}

	public int getCameraMode() {
		// Mode 1 is used when nothing is stored.
		return PreferenceStore.getInt("cameraMode", 1);
	}

	public void setCameraMode(int cameraMode) {
		PreferenceStore.putInt("cameraMode", cameraMode);
	}

	/** 4, the middle cell, is the picture as shot. */
	public int getFilterType() {
		return PreferenceStore.getInt("filterType", 4);
	}

	public void setFilterType(int filterType) {
		PreferenceStore.putInt("filterType", filterType);
	}

	public int getFilterPageNum() {
		// Page 0 when nothing is stored; the filters have pages 0 and 1.
		return PreferenceStore.getInt("filterPageNum", 0);
	}

	public void setFilterPageNum(int filterPageNum) {
		PreferenceStore.putInt("filterPageNum", filterPageNum);
	}

	public boolean isFilterShowing() {
		return filterShowing;
	}

	public void setFilterShowing(boolean filterShowing) {
		this.filterShowing = filterShowing;
	}
}
