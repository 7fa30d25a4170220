package com.melribex.lego.guide.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page; if starting it throws, e.g. nothing handles market: URIs, the error
 * is printed and nothing else happens.
 */
class MarketRateClickListener implements View.OnClickListener {

    final AboutActivity activity;

    MarketRateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
