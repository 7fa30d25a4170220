/*
 * Menu handler that opens UserLoginActivity for a result under request code 51 and marks the click
 * as handled.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melribex.lego.guide.ui.user.UserLoginActivity;

class LoginMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    LoginMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        // ProfileOrLoginMenuItemListener also uses 51 for login, so HomeActivity gets the login
        // result under one code whichever item started it.
        activity.startActivityForResult(intent, 51, null);
        return true;
    }
}
