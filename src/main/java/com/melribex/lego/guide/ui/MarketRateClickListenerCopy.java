package com.melribex.lego.guide.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Same behavior as MarketRateClickListener: opens this app's store page in a new task, and any
 * exception is only printed.
 */
class MarketRateClickListenerCopy implements View.OnClickListener {

    final AboutActivity activity;

    MarketRateClickListenerCopy(AboutActivity activity) {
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
