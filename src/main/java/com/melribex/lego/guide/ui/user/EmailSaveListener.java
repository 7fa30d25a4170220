/*
 * Applies the e-mail typed in the edit dialog when OK is pressed. A non-empty value updates the
 * displayed text and the user info, then calls onProfileChanged. An empty value only shows a
 * toast.
 */
package com.melribex.lego.guide.ui.user;

import android.content.DialogInterface;
import android.widget.EditText;

import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.StringUtils;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

class EmailSaveListener implements DialogInterface.OnClickListener {
    final EmailEditClickListener editListener;
    final EditText input;

    EmailSaveListener(EmailEditClickListener editListener, EditText input) {
        this.editListener = editListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String email = input.getText().toString();

        // With empty input the previous address stays both on screen and in userInfo.
        if (StringUtils.isNotEmpty(email))  {
            editListener.activity.viewHelper.setText(R.id.tv_email, email);
            editListener.activity.userInfo.setEmail(email);
            editListener.activity.onProfileChanged();
        }
        else {
            ToastUtils.showToast(editListener.activity, R.string.verify_email_null_tip);
        }
    }
}
