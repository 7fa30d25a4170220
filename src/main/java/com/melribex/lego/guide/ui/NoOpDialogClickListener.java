/*
 * Dialog click handler with an empty onClick, for buttons that need no action beyond the dialog's
 * own handling.
 */
package com.melribex.lego.guide.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    NoOpDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
