/*
 * Imports one page of parts from the "parts" array into the local database and requests the next
 * page when the server sets has_more. The response must be non-null and carry a successful result
 * code, a timestamp, a page and a total, and the refresher must hold a context, before any part is
 * saved. All saves for the page share one transaction. Follow-up pages use a new handler from
 * DataRefresher, so the chain advances one request at a time. It stops on the first rejected
 * response or network failure.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.Part;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PartsQueryHandler extends JsonHttpResponseHandler {

    /**
     * Provides the Context and the handler factory used for the next page.
     */
    final DataRefresher refresher;

    PartsQueryHandler(DataRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response == null) {
            Log.i("DataRefresher", "queryParts request return null");
            return;
        }

        final int resultCode = JsonUtils.getInt(response, "result_code", -1);
        if (resultCode != ResultCodes.RESULT_OK) {
            String message = JsonUtils.getString(response, "message", "");
            Log.i("DataRefresher", "Query parts failed. " + message);
            return;
        }

        final long timestamp = JsonUtils.getLong(response, "timestamp", -1);
        final int page = JsonUtils.getInt(response, "page", -1);
        final int total = JsonUtils.getInt(response, "total", -1);
        final boolean hasMore = JsonUtils.getBoolean(response, "has_more", false);

        // -1 is the fallback for each field, so a page missing any of them is dropped without
        // logging and paging stops.
        if (timestamp == -1 || page == -1 || total == -1 || refresher.context == null) {
            return;
        }

        JSONArray parts = JsonUtils.getJsonArray(response, "parts", null);
        int recordCount = 0;
        if (parts != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(refresher.context).getWritableDatabase();
            //use transaction
            db.beginTransaction();
            // An exception escaping the loop bypasses setTransactionSuccessful, so endTransaction
            // rolls back every part from this page.
            try {
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject item;
                    try {
                        item = parts.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad element is skipped on its own; later parts are still saved.
                        continue;
                    }

                    final Part part = new Part();
                    part.fromJson(item);
                    // Parts with a non-positive part id are not saved; the count adds what
                    // savePart returns.
                    if (part.getPartId() > 0) {
                        recordCount += PartDao.savePart(refresher.context, part);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        Log.i("DataRefresher", String.format("Parts updated %d", recordCount));
        
        if (hasMore) {
            // Same timestamp, page + 1: a response for page 2 queues page 3, even when the parts
            // array was absent.
            String url = UrlGenerator.getPartsUrl(timestamp, page + 1);
            NetworkManager.client.get(url, refresher.createPartHandler());
            Log.i("DataRefresher", String.format("Add queryParts request to queue. URL: %s", url));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject jsonObject) {
        // Logs and gives up; no retry or next page follows.
        Log.i("DataRefresher", "request failed. " + throwable.getMessage());
    }
}
