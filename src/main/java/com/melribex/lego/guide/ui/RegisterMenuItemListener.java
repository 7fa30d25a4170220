/*
 * Menu handler that starts UserRegisterActivity and marks the click as handled; it uses
 * startActivity, so no request code or result reaches HomeActivity.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melribex.lego.guide.ui.user.UserRegisterActivity;

class RegisterMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    RegisterMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
