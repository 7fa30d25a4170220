/*
 * Negative-button handler for the e-mail dialog. Its click does nothing, so neither the address
 * nor the profile changes.
 */
package com.melribex.lego.guide.ui.user;

import android.content.DialogInterface;

class EmailCancelListener implements DialogInterface.OnClickListener {
    final EmailEditClickListener editListener;

    EmailCancelListener(EmailEditClickListener editListener) {
        this.editListener = editListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
