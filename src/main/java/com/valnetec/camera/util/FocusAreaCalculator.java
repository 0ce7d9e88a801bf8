package com.valnetec.camera.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public final class FocusAreaCalculator {
	/** A square around the tap, mapped by matrix into the camera's -1000..1000 space and kept inside it. */
	public static Rect calculateArea(int x, int y, float factor, int previewH, int previewW, Matrix matrix) {
		float half = Math.min(previewW, previewH) / 20f * factor;
		RectF area = new RectF(x - half, y - half, x + half, y + half);
		matrix.mapRect(area);
		return new Rect(clamp(area.left), clamp(area.top), clamp(area.right), clamp(area.bottom));
	}

	private static int clamp(float value) {
		return Math.round(Math.max(-1000f, Math.min(1000f, value)));
	}
}
