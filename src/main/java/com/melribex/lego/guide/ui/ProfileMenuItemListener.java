/*
 * Menu handler that opens UserProfileActivity for a result under request code 103 and marks the
 * click as handled.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melribex.lego.guide.ui.user.UserProfileActivity;

class ProfileMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    ProfileMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        // ProfileOrLoginMenuItemListener also uses 103 for the profile, so HomeActivity gets the
        // profile result under one code whichever item started it.
        activity.startActivityForResult(intent, 103, null);
        return true;
    }
}
