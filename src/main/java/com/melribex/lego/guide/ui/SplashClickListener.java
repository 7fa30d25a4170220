/*
 * Counts taps on the splash logo in SplashActivity.clickCount and logs the running total;
 * SplashDelayTask later reads the count to decide whether to toggle debug mode.
 */
package com.melribex.lego.guide.ui;

import android.util.Log;
import android.view.View;

class SplashClickListener implements View.OnClickListener {

    final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickCount++;
        Log.i(SplashActivity.LOG_TAG, "clicked " + activity.clickCount);
    }
}
