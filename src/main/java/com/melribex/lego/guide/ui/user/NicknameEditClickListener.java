/*
 * Opens an AlertDialog that edits the nickname. Its plain text field starts with the activity's
 * current nickname text. OK passes that field to NicknameSaveListener and Cancel to
 * NicknameCancelListener.
 */
package com.melribex.lego.guide.ui.user;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import com.melribex.lego.guide.ui.R;

/**
 * Shows a dialog for editing the nickname.
 */
class NicknameEditClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    NicknameEditClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new field is made on each click, so it always starts from the nickname currently
        // displayed.
        final EditText nicknameEdit = new EditText(activity);
        nicknameEdit.setText(activity.nicknameText.getText());

        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.profile_nickname)
                .setMessage(R.string.profile_nickname_tip)
                .setView(nicknameEdit)
                .setPositiveButton(android.R.string.ok, new NicknameSaveListener(NicknameEditClickListener.this, nicknameEdit))
                .setNegativeButton(android.R.string.cancel, new NicknameCancelListener(NicknameEditClickListener.this))
                .create();
        // Asks for the soft keyboard to show as soon as the dialog window appears.
        d.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        d.show();
    }
}
