/*
 * Wraps one non-cancelable alert that starts with the generic camera error title and text. Callers
 * can replace both with setMessage and must attach the OK handler with setListener before show.
 */
package com.valnetec.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vis.camera.R;

class ErrorDialog {
	final AlertDialog dialog;

	ErrorDialog(MainActivity activity) {
		// Not cancelable, so back presses and outside taps do not close it; the builder adds no
		// buttons, so setListener supplies the only way out.
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.camera_error_title)
				.setMessage(R.string.camera_error_content).setCancelable(false).create();
	}

	void setMessage(String title, String text) {
		dialog.setTitle(title);
		dialog.setMessage(text);
	}

	void setListener(DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(android.R.string.ok), listener);
	}

	void show() {
		dialog.show();
	}
}
