/*
 * Builds an ad view for a given context, after first registering a fixed keyword list with the ad
 * library's global settings.
 */
package com.melribex.lego.guide.ui;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;

public class AdManager {

    public static String TAG = "AdManager";

    public static AdView createAdView(Context context) {
        String[] keywords = new String[] { "baidu", "中 国 " };
        AdSettings.setKey(keywords);
        return new AdView(context, "YOUR_AD_PLACE_ID");
    }
}
