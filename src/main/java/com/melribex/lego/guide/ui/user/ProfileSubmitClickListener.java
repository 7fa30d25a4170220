/*
 * Forwards a click into UserProfileActivity.submit, which posts the held nickname and e-mail to
 * the server.
 */
package com.melribex.lego.guide.ui.user;

import android.view.View;

class ProfileSubmitClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    ProfileSubmitClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
