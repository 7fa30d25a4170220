/*
 * Returns a new AlertDialog that is empty and not yet shown, for the caller to fill in and show.
 */
package com.melribex.lego.guide.ui.base;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Creates the app's plain dialogs.
 */
public class DialogFactory {

	public static AlertDialog createDialog(Activity activity) {
		return new AlertDialog.Builder(activity).create();
	}
}
