/*
 * Image view that shows a pulsing focus mark. startFocus makes it visible and repeats a scale from
 * 130% down to full size and back, centered, until stopFocus clears the animation and hides the
 * view.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimationFocusImageView extends ImageView {
	public AnimationFocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startFocus() {
		setVisibility(VISIBLE);
		ScaleAnimation pulse = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		// Each half of the pulse takes 400 ms, and REVERSE with INFINITE makes it go back and
		// forth without end.
		pulse.setDuration(400);
		pulse.setRepeatCount(Animation.INFINITE);
		pulse.setRepeatMode(Animation.REVERSE);
		startAnimation(pulse);
	}

	public void stopFocus() {
		clearAnimation();
		// INVISIBLE keeps the view's space in the layout, unlike GONE.
		setVisibility(INVISIBLE);
	}
}
