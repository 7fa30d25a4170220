/*
 * Handles the reply to queryModelDynamic: when the result code is OK, each element of the data
 * array becomes a Rating and is upserted through ModelDynamicDataDao, and the number of changed
 * rows is logged. Replies that are null or failed, or that arrive before a context is attached,
 * are logged and dropped; no counter or broadcast is involved.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.Rating;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelQueryDynamicHandler extends JsonHttpResponseHandler {
	final DataRefresher refresher;
	
	ModelQueryDynamicHandler(DataRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			android.util.Log.i(DataRefresher.logTag, "modelQueryDynamic request return null");
			return;
		} else {
			android.util.Log.i(DataRefresher.logTag, response.toString());
			// A reply without result_code reads as RESULT_UNKNOWN and counts as a failure.
			if (JsonUtils.getInt(response, JsonKeys.resultCode, ResultCodes.RESULT_UNKNOWN) != ResultCodes.RESULT_OK) {
				android.util.Log.i(DataRefresher.logTag, "modelQueryDynamic failed. " +
						JsonUtils.getString(response, JsonKeys.message, ""));
			} else {
				int updateCount = 0;
				if (refresher.context != null) {
					JSONArray data = JsonUtils.getJsonArray(response, DataRefresher.dataKey, null);
					if (data != null) {
						SQLiteDatabase db = LegoDatabaseHelper.getInstance(refresher.context).getWritableDatabase();
						// One transaction around the loop so the upserts commit together;
						// endTransaction in finally rolls it back if an exception escapes before
						// setTransactionSuccessful.
						db.beginTransaction();
						
						try {
							for (int i = 0; i < data.length(); ++i) {
								JSONObject obj = null;
								try {
									obj = data.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
									continue;
								}
								
								{
									Rating target = new Rating();
									target.fromJson(obj);
									// Entries whose id is not positive are logged and skipped.
									if (target.getId() > 0) {
										updateCount += ModelDynamicDataDao.upsertDynamicData(refresher.context, target);
									} else {
										android.util.Log.i(DataRefresher.logTag, obj.toString());
									}
								}
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}
					android.util.Log.i(DataRefresher.logTag, String.format("modelQueryDynamic updated %d", updateCount));
				}
			}
		}
	}
	
	@Override
	public void onFailure(
			int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		android.util.Log.i(DataRefresher.logTag, "request failed. " + throwable.getMessage());
	}
}
