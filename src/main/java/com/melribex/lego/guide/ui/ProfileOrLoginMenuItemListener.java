/*
 * On each click, picks the profile screen or the login screen from the saved user info. Signed-in
 * users go to UserProfileActivity under request code 103 and everyone else to UserLoginActivity
 * under code 51, the same codes the separate profile and login listeners use.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.user.UserLoginActivity;
import com.melribex.lego.guide.ui.user.UserProfileActivity;

class ProfileOrLoginMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    ProfileOrLoginMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        UserInfo userInfo = UserInfo.load(activity);
        // The user counts as signed out both when load returns null and when the loaded info holds
        // UserInfo.NO_USER_ID.
        boolean signedIn = (userInfo != null && userInfo.getUserId() != UserInfo.NO_USER_ID);
        if (signedIn) {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            activity.startActivityForResult(intent, 103, null);
        } else {
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivityForResult(intent, 51, null);
        }

        return true;
    }
}
