/*
 * Opens the about screen from a menu item by starting AboutActivity from the held HomeActivity,
 * and marks the click as handled.
 */
package com.melribex.lego.guide.ui;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

class AboutMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    AboutMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent aboutIntent = new Intent(activity, AboutActivity.class);
        activity.startActivity(aboutIntent);

        return true;
    }
}
