/*
 * Builds the short exit-tip toast with its own view: white, centered text on a translucent black
 * background. The constructor is private, so create is the only way to get one, and the caller
 * calls show on the result.
 */
package com.valnetec.camera.e;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.vis.camera.R;

public class CenteredToast extends Toast {
	private CenteredToast(Context context) {
		super(context);
	}

	public static CenteredToast create(Context context) {
		CenteredToast toast = new CenteredToast(context);
		TextView text = new TextView(context);
		text.setText(R.string.camera_exit_tips);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		// Black at alpha 0xC0, about 75% opaque.
		text.setBackgroundColor(0xC0000000);
		// Padding is given in raw pixels rather than dp, so it looks smaller on denser screens.
		text.setPadding(24, 12, 24, 12);
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
