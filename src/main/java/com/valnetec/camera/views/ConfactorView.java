/*
 * Draws a grid of thirds: a rectangle of the given width-to-height ratio, as large as fits in
 * previewWidth x previewHeight and centred in the view, with two lines across each way. Nothing is
 * drawn until setRatio gives a non-zero ratio.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ConfactorView extends View {
	private final Paint paint = new Paint();
	private float ratio;
	private int previewWidth;
	private int previewHeight;

	public ConfactorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xC0FFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public void setRatio(float ratio, int previewWidth, int previewHeight) {
		this.ratio = ratio;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ratio == 0) {
			return;
		}
		// The width is limited either by the preview's width or by its height times the ratio: 320
		// x 470 at 0.75 gives 320 x 426.7.
		float width = Math.min(previewWidth, previewHeight * ratio);
		float height = width / ratio;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		canvas.drawRect(left, top, left + width, top + height, paint);
		for (int third = 1; third < 3; third++) {
			canvas.drawLine(left + width * third / 3, top, left + width * third / 3, top + height, paint);
			canvas.drawLine(left, top + height * third / 3, left + width, top + height * third / 3, paint);
		}
	}
}
