/*
 * Menu handler that opens PushMessageActivity with a plain startActivity, so no result comes back
 * to HomeActivity, and marks the click as handled.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

class PushMessageMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    PushMessageMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, PushMessageActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
