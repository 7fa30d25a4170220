/*
 * Owns the shared async HTTP client and queues the system info request, whose JSON reply
 * SystemInfoHandler applies to UrlGenerator and to data refreshing.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

public class NetworkManager {

    /**
     * Timeout in milliseconds (30 seconds), set on the client at each requestSystemInfo call.
     */
    public static final int TIMEOUT_MS = 30000;

    public static final String TAG = "NetworkManager";

    public static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
    }

    public static void requestSystemInfo(Context context) {
        // The URL is read at call time, so it reflects whatever server base UrlGenerator holds at
        // that moment.
        client.setTimeout(TIMEOUT_MS);
        final String url = UrlGenerator.getSystemInfoUrl();
        client.get(url, new SystemInfoHandler(context));
        Log.i(TAG, "Add systemInfo request to queue. " + url);
    }
}
