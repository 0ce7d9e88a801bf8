/*
 * Draws the focus mark, a ring 30 dp in radius, at the point last given to drawFocus, in this
 * view's pixels, until clear removes it.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class DrawingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PointF focus;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFC000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void drawFocus(PointF point) {
		focus = point;
		invalidate();
	}

	public void clear() {
		focus = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (focus != null) {
			canvas.drawCircle(focus.x, focus.y, getResources().getDisplayMetrics().density * 30, paint);
		}
	}
}
