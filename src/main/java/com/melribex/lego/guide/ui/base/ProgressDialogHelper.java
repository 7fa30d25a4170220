/*
 * setCancelable(false) means the back key cannot dismiss it, so the caller must dismiss it.
 */
package com.melribex.lego.guide.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal progress dialog with a message, shown while data is submitted.
 */
public class ProgressDialogHelper extends ProgressDialog {

	public ProgressDialogHelper(Activity activity, int messageRes) {
		super(activity);
		setMessage(activity.getString(messageRes));
		setCancelable(false);
	}
}
