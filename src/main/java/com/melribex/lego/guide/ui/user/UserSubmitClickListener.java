/*
 * Forwards a click into UserLoginActivity.submit, so the login and register forms share this one
 * button listener.
 */
package com.melribex.lego.guide.ui.user;

import android.view.View;

class UserSubmitClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    UserSubmitClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
