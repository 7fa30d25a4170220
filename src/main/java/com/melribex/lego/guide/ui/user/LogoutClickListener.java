/*
 * Forwards a click into UserProfileActivity.logout, which clears the saved user and finishes the
 * screen.
 */
package com.melribex.lego.guide.ui.user;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    LogoutClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logout();
    }
}
