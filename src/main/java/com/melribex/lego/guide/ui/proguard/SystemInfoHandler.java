/*
 * Applies the system info JSON returned for NetworkManager.requestSystemInfo. Each of three
 * optional base URLs is read, given a trailing slash and stored in UrlGenerator. The "timestamps"
 * object is handed to DataRefresher. Every key is read in its own try block, so a missing key logs
 * and skips only that step.
 */
package com.melribex.lego.guide.ui.proguard;

import static com.melribex.lego.guide.ui.proguard.NetworkManager.TAG;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class SystemInfoHandler extends JsonHttpResponseHandler {

    /**
     * Kept only to pass on to DataRefresher.refreshOutdatedData.
     */
    final Context context;

    SystemInfoHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A null body changes nothing; UrlGenerator keeps its current bases.
        if (response == null) {
            Log.i(TAG, "SystemInfo request return null");
        } else {
            String urlBase = null;
            try {
                urlBase = response.getString("base_url");
                // An empty value is ignored, so the existing base stays in place.
                if (!TextUtils.isEmpty(urlBase)) {
                    if (!urlBase.endsWith("/")) {
                        urlBase = urlBase + "/";
                    }
                    // In debug mode the server base from the response is only logged, so the test
                    // server base stays in use.
                    if (!UrlGenerator.getInstance().isDebugMode()) {
                        // set the base url only the app was not in debug mode.
                        UrlGenerator.getInstance().setServerBaseUrl(urlBase);
                    }
                    Log.i(TAG, "urlBase: " + urlBase);
                }
            } catch (JSONException e) {
                Log.i(TAG, "NO base_url responsed.");
            }
            String urlDownload = null;
            try {
                urlDownload = response.getString("download_base_url");
                if (!TextUtils.isEmpty(urlDownload)) {
                    if (!urlDownload.endsWith("/")) {
                        urlDownload = urlDownload + "/";
                    }
                    if (!UrlGenerator.getInstance().isDebugMode()) {
                        // set the base url only the app was not in debug mode.
                        UrlGenerator.getInstance().setUploadBaseUrl(urlDownload);
                    }
                    Log.i(TAG, "urlDownload: " + urlDownload);
                }
            } catch (JSONException e) {
                Log.i(TAG, "NO download_base_url responsed.");
            }
            String urlImageBase = null;
            try {
                urlImageBase = response.getString("image_base_url");
                if (!TextUtils.isEmpty(urlImageBase)) {
                    if (!urlImageBase.endsWith("/")) {
                        urlImageBase = urlImageBase + "/";
                    }
                    // The "image_base_url" value goes to setDownloadBaseUrl even in debug mode.
                    // That base serves product images, PDF previews and transform images.
                    UrlGenerator.getInstance().setDownloadBaseUrl(urlImageBase);
                    Log.i(TAG, "UrlImageBase: " + urlImageBase);
                }
            } catch (JSONException e) {
                Log.i(TAG, "NO image_base_url responsed.");
            }
            // get the timestamps.
            try {
                // A missing or non-object "timestamps" value means no data refresh is started.
                JSONObject timeStamps = response.getJSONObject("timestamps");
                DataRefresher.refreshOutdatedData(context, timeStamps);
            } catch (JSONException e) {
                Log.i(TAG, "NO timestamps responsed.");
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i(TAG, "request failed. " + throwable.getMessage());
    }
}
