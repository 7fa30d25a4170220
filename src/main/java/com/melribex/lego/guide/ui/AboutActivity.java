/*
 * Shows the installed version name in tv_version and wires the two buttons to listeners that
 * receive this activity.
 */
package com.melribex.lego.guide.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melribex.lego.guide.ui.base.BaseActivity;

/**
 * The app version, a feedback button and a button to rate the app in the store.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // If the app's own package cannot be looked up, the trace is printed and tv_version keeps
        // its layout text; the buttons are wired either way.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            viewHelper.setText(R.id.tv_version, getString(R.string.about_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewHelper.onClick(R.id.btn_feedback, new FeedbackClickListener(this));
        viewHelper.onClick(R.id.btn_rate, new MarketRateClickListener(this));
    }
}
