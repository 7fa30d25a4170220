/*
 * Opens an AlertDialog that edits the e-mail address. Its text field starts with the activity's
 * current e-mail text and uses an e-mail input type. OK passes that same field to
 * EmailSaveListener, which reads it only when pressed. Cancel goes to EmailCancelListener.
 */
package com.melribex.lego.guide.ui.user;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import com.melribex.lego.guide.ui.R;

/**
 * Shows a dialog for editing the e-mail address.
 */
class EmailEditClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    EmailEditClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is built fresh on each click, so an edit the user cancelled never carries over
        // to the next dialog.
        final EditText emailEdit = new EditText(activity);
        emailEdit.setText(activity.emailText.getText());
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.profile_email_addr)
                .setMessage(R.string.profile_email_tip)
                .setView(emailEdit)
                .setPositiveButton(android.R.string.ok, new EmailSaveListener(EmailEditClickListener.this, emailEdit))
                .setNegativeButton(android.R.string.cancel, new EmailCancelListener(EmailEditClickListener.this))
                .create();
        // Asks for the soft keyboard to appear as soon as the dialog window shows, so the user can
        // type at once.
        d.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        d.show();
    }
}
