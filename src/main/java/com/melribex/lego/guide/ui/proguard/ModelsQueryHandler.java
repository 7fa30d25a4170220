/*
 * Processes one page of the model sync. It ends the refresh this request was counted under, then
 * validates the result and paging fields. Each model with a filename is upserted in one
 * transaction, and that model's cached image is evicted. It then broadcasts the page's outcome and
 * chains the next page if the server says there is more. Each response handled here calls
 * endModelRefresh once, and each follow-up queued here calls beginModelRefresh once. A failed
 * check or a network failure ends the chain with no broadcast.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melribex.lego.entity.ModelInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelsQueryHandler extends JsonHttpResponseHandler {

    /**
     * Used for its Context, its handler factory and the begin/end refresh calls.
     */
    final DataRefresher refresher;

    ModelsQueryHandler(DataRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Called before any check, so null, failed or invalid responses still close this request's
        // refresh.
        refresher.endModelRefresh();
        if (response == null) {
            Log.i("DataRefresher", "queryModels request return null");
            return;
        }

        final int resultCode = JsonUtils.getInt(response, "result_code", -1);
        if (resultCode != ResultCodes.RESULT_OK) {
            String message = JsonUtils.getString(response, "message", "");
            Log.i("DataRefresher", "Query models failed. " + message);
            return;
        }

        final long timestamp = JsonUtils.getLong(response, "timestamp", -1);
        final int page = JsonUtils.getInt(response, "page", -1);
        final int total = JsonUtils.getInt(response, "total", -1);
        final boolean hasMore = JsonUtils.getBoolean(response, "has_more", false);

        // Returning here skips the broadcast, so receivers only hear about pages that passed every
        // check.
        if (timestamp == -1 || page == -1 || total == -1 || refresher.context == null) {
            return;
        }

        JSONArray models = JsonUtils.getJsonArray(response, "models", null);
        int recordCount = 0;
        if (models != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(refresher.context).getWritableDatabase();
            //use transaction
            db.beginTransaction();
            try {
                for (int i = 0; i < models.length(); i++) {
                    JSONObject item;
                    try {
                        item = models.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    final ModelInfo modelInfo = new ModelInfo();
                    modelInfo.fromJson(item);
                    // Entries without a filename are neither stored nor evicted from the image caches.
                    if (!TextUtils.isEmpty(modelInfo.getFilename())) {
                        // The false argument is passed unchanged to upsertModelInfo; the image is
                        // evicted whatever count it returns.
                        recordCount += ModelDao.upsertModelInfo(refresher.context, modelInfo, false);

                        String url = UrlGenerator.getModelImageUrl(modelInfo.getFilename());
                        // Removing the image URL from both image loader caches makes the next
                        // display of this model fetch the image again instead of showing the
                        // cached copy.
                        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                    }
                }
                // Reached only if no exception escaped the loop; otherwise endTransaction rolls
                // back every model written from this page.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        //notice for update
        Intent intent = new Intent("com.melribex.lego.guide.network.DataRefresher.MODEL_UPDATED");
        // Sent even when the models array was absent, with record_updated 0, and sent before the
        // next page is queued; the paging extras let receivers see whether more pages follow.
        intent.putExtra("record_updated", recordCount);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("page", page);
        intent.putExtra("total", total);
        intent.putExtra("has_more", hasMore);
        refresher.context.sendBroadcast(intent);

        if (hasMore) {
            String url = UrlGenerator.getModelListUrl(timestamp, page + 1);
            NetworkManager.client.get(url, refresher.createModelHandler());
            // Called after the request is handed to the client; its matching end comes from the
            // new handler's onSuccess or onFailure.
            refresher.beginModelRefresh();
            Log.i("DataRefresher", String.format("Add queryModels request to queue. URL: %s", url));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject jsonObject) {
        Log.i("DataRefresher", "request failed. " + throwable.getMessage());

        // Balances the begin made for this request, just as onSuccess does at its start.
        refresher.endModelRefresh();
    }
}
