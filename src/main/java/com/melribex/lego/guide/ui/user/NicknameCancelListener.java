/*
 * Negative-button handler for the nickname dialog. Its click does nothing, so neither the nickname
 * nor the profile changes.
 */
package com.melribex.lego.guide.ui.user;

import android.content.DialogInterface;

class NicknameCancelListener implements DialogInterface.OnClickListener {
    final NicknameEditClickListener editListener;

    NicknameCancelListener(NicknameEditClickListener editListener) {
        this.editListener = editListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
