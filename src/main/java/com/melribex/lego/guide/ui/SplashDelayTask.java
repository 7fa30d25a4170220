/*
 * Runs once on the main thread after the splash delay. It may toggle debug mode based on the tap
 * count, then applies the resulting mode to the database helper's importing flag and to the URL
 * generator, and finally starts InitTask.
 */
package com.melribex.lego.guide.ui;

import android.view.View;

import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

class SplashDelayTask implements Runnable {
    final SplashActivity activity;

    SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Two or more taps on the logo during the splash delay toggle debug mode
        if (activity.clickCount >= 2) {
            activity.debugMode = !activity.debugMode;
            activity.viewHelper.setVisibility(R.id.iv_debug, activity.debugMode ? View.VISIBLE : View.GONE);
            activity.savePreferences();
            // Toggling in either direction, on or off, calls clearAllTables before InitTask
            // reaches its database step.
            LegoDatabaseHelper.getInstance(activity).clearAllTables();
        }

        if (activity.debugMode) {
            LegoDatabaseHelper.getInstance(activity).setImporting(true);
            UrlGenerator.getInstance().setDebugMode(true);
        } else {
            LegoDatabaseHelper.getInstance(activity).setImporting(false);
            UrlGenerator.getInstance().setDebugMode(false);
        }

        // InitTask starts only after the mode has been applied, so its background work runs with
        // these settings.
        activity.new InitTask().execute("");
    }
}
