/*
 * Handles the reply to queryProductDynamic the same way the model dynamic handler does, upserting
 * each Rating through ProductDynamicDao.upsert inside one transaction and logging the count of
 * changed rows. Null, failed or early replies are logged and dropped.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.Rating;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductQueryDynamicHandler extends JsonHttpResponseHandler {
	final DataRefresher refresher;
	
	ProductQueryDynamicHandler(DataRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			android.util.Log.i(DataRefresher.logTag, "ProductQueryDynamic request return null");
			return;
		} else {
			android.util.Log.i(DataRefresher.logTag, response.toString());
			// A missing result_code becomes RESULT_UNKNOWN and is treated as a failure; the server
			// message is logged.
			if (JsonUtils.getInt(response, JsonKeys.resultCode, ResultCodes.RESULT_UNKNOWN) != ResultCodes.RESULT_OK) {
				android.util.Log.i(DataRefresher.logTag, "ProductQueryDynamic failed. " +
						JsonUtils.getString(response, JsonKeys.message, ""));
			} else {
				int updateCount = 0;
				if (refresher.context != null) {
					JSONArray data = JsonUtils.getJsonArray(response, DataRefresher.dataKey, null);
					if (data != null) {
						SQLiteDatabase db = LegoDatabaseHelper.getInstance(refresher.context).getWritableDatabase();
						db.beginTransaction();
						
						try {
							for (int i = 0; i < data.length(); ++i) {
								JSONObject obj = null;
								try {
									obj = data.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
									// A malformed element is skipped; the rest of the array still
									// gets stored.
									continue;
								}
								
								{
									Rating target = new Rating();
									target.fromJson(obj);
									// Entries with a non-positive id are skipped silently, unlike
									// the model handler, which logs them.
									if (target.getId() > 0) {
										updateCount += ProductDynamicDao.upsert(refresher.context, target);
									}
								}
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}
					android.util.Log.i(DataRefresher.logTag, String.format("ProductQueryDynamic updated %d", updateCount));
				}
			}
		}
	}
	
	@Override
	public void onFailure(
			int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		// Only logs; this request raised no counter, so there is nothing to balance.
		android.util.Log.i(DataRefresher.logTag, "request failed. " + throwable.getMessage());
	}
}
