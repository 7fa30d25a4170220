/*
 * Handles one page of the theme sync. It validates the response, saves each theme that has a code
 * in one database transaction, and queues the next page when has_more is set. The refresher
 * supplies the Context used for the database and a factory for the next handler, so pages are
 * fetched one after another. A null response, a failed result code, a missing paging field, a null
 * context or a network failure each end the chain.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.Theme;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemesQueryHandler extends JsonHttpResponseHandler {

    /**
     * Shared refresher whose context must be non-null for the page to be stored.
     */
    final DataRefresher refresher;

    ThemesQueryHandler(DataRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response == null) {
            Log.i("DataRefresher", "queryThemes request return null");
            return;
        }

        final int resultCode = JsonUtils.getInt(response, "result_code", -1);
        if (resultCode != ResultCodes.RESULT_OK) {
            String message = JsonUtils.getString(response, "message", "");
            Log.i("DataRefresher", "queryThemes failed. " + message);
            return;
        }

        final long timestamp = JsonUtils.getLong(response, "timestamp", -1);
        final int page = JsonUtils.getInt(response, "page", -1);
        final int total = JsonUtils.getInt(response, "total", -1);
        final boolean hasMore = JsonUtils.getBoolean(response, "has_more", false);

        // Fields left at -1 mean the page is dropped without a log and no further page is
        // requested.
        if (timestamp == -1 || page == -1 || total == -1 || refresher.context == null) {
            return;
        }

        JSONArray themes = JsonUtils.getJsonArray(response, "themes", null);
        int recordCount = 0;
        if (themes != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(refresher.context).getWritableDatabase();
            //use transaction
            db.beginTransaction();
            // If saveTheme throws out of the loop, setTransactionSuccessful is skipped and
            // endTransaction rolls back the page.
            try {
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject item;
                    try {
                        item = themes.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Skips only the malformed element; the loop goes on.
                        continue;
                    }

                    final Theme theme = new Theme();
                    theme.fromJson(item);
                    // Themes with an empty code are not saved; the count adds what saveTheme
                    // returns.
                    if (!theme.getCode().isEmpty()) {
                        recordCount += ThemeDao.saveTheme(refresher.context, theme);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        Log.i("DataRefresher", String.format("Themes updated %d", recordCount));

        if (hasMore) {
            // Same timestamp, page + 1: page 3 queues page 4, even when the themes array was
            // absent.
            String url = UrlGenerator.getThemesUrl(timestamp, page + 1);
            NetworkManager.client.get(url, refresher.createThemeHandler());
            Log.i("DataRefresher", String.format("Add queryThemes request to queue. URL: %s", url));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject jsonObject) {
        // Logs only; no retry or further page follows.
        Log.i("DataRefresher", "request failed. " + throwable.getMessage());
    }
}
