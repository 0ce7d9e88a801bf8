/*
 * Handles the error dialog's OK button: it dismisses the dialog and then finishes the activity, so
 * pressing OK always closes the screen.
 */
package com.valnetec.camera;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final ErrorDialog errorDialog;

	ErrorDialogListener(MainActivity activity, ErrorDialog errorDialog) {
		this.activity = activity;
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		errorDialog.dialog.dismiss();
		activity.finish();
	}
}
