/*
 * Applies the nickname typed in the edit dialog when OK is pressed. It writes the value to the
 * displayed text and the user info, then calls onProfileChanged.
 */
package com.melribex.lego.guide.ui.user;

import android.content.DialogInterface;
import android.widget.EditText;

import com.melribex.lego.guide.ui.R;

class NicknameSaveListener implements DialogInterface.OnClickListener {
    final NicknameEditClickListener editListener;
    final EditText input;

    NicknameSaveListener(NicknameEditClickListener editListener, EditText input) {
        this.editListener = editListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // There is no emptiness check here, unlike the e-mail save, so an empty nickname is stored
        // as is.
        String nickname = input.getText().toString();

        editListener.activity.viewHelper.setText(R.id.tv_nickname, nickname);
        editListener.activity.userInfo.setNickname(nickname);
        editListener.activity.onProfileChanged();
    }
}
