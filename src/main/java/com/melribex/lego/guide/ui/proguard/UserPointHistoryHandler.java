/*
 * Handles each page of the signed-in user's point history. It checks the paging fields, then the
 * result code, stores every TransactionLog with a positive id through PointHistoryDao.saveHistory
 * inside one transaction, and when has_more is set posts the next page with a fresh handler of the
 * same type. Unlike the product chain, no refresh counter or broadcast is involved. Both failure
 * overloads only log, whether or not the error body parsed as JSON.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.TransactionLog;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.entity.LocalizedText;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserPointHistoryHandler extends JsonHttpResponseHandler {
	final DataRefresher refresher;
	
	UserPointHistoryHandler(DataRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			android.util.Log.i(DataRefresher.logTag, "userQueryPointHistory request return null");
			return;
		} else {
			android.util.Log.i(DataRefresher.logTag, response.toString());
			
			{
				long timestamp = JsonUtils.getLong(response, JsonKeys.timestamp, -1);
				int page = JsonUtils.getInt(response, JsonKeys.page, -1);
				int total = JsonUtils.getInt(response, JsonKeys.total, -1);
				boolean hasMore = JsonUtils.getBoolean(response, JsonKeys.hasMore, false);
				
				// Paging fields are checked before result_code, so a reply missing any of them is
				// dropped without logging the server's message.
				if (timestamp != -1 && page != -1 &&
						total != -1 && refresher.context != null) {
					if (JsonUtils.getInt(response, JsonKeys.resultCode, ResultCodes.RESULT_UNKNOWN) != ResultCodes.RESULT_OK) {
						android.util.Log.i(DataRefresher.logTag, "ProductQueryDynamic failed. " +
								JsonUtils.getString(response, JsonKeys.message, ""));
					} else {
						int updateCount = 0;
						if (refresher.context != null) {
							JSONArray data = JsonUtils.getJsonArray(response,
									DataRefresher.dataKey, null);
							if (data != null) {
								SQLiteDatabase db = LegoDatabaseHelper.getInstance(
										refresher.context).getWritableDatabase();
								// All rows of a page commit together; the finally block ends the
								// transaction even if a save throws.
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
											TransactionLog target = new TransactionLog();
											target.fromJson(obj);
											if (target.getId() > 0) {
												updateCount += PointHistoryDao.saveHistory(refresher.context,
														target);
											}
										}
									}
									db.setTransactionSuccessful();
								} finally {
									db.endTransaction();
								}
							}
							
							// The next page is requested even when this page had no data array.
							if (hasMore) {
								int newPageNum = page + 1;
								
								String url = UrlGenerator.getHistoryUrl();
								
								UserInfo userData = UserInfo.load(refresher.context);
								// If the user signed out in the meantime the chain stops here, and
								// the updated count is not logged.
								if (userData.getUserId() == UserInfo.NO_USER_ID) {
									return;
								}
								
								RequestParams params = new RequestParams();
								
								params.put(JsonKeys.sessionId, userData.getSessionId());
								params.put(JsonKeys.userId, userData.getUserId());
								params.put(JsonKeys.page, newPageNum);
								params.put("lang", LocalizedText.detectLocale());
								// Carries this reply's timestamp forward with page + 1: a reply
								// with timestamp T, page 2 and has_more true posts page 3 with T.
								params.put(JsonKeys.timestamp,
										timestamp);
								
								NetworkManager.client.post(url, params, refresher.createUserPointHistoryHandler());
								
								android.util.Log.i("DataRefresher", String.format(
										"Add userQueryPointHistory request to queue. URL: %s", url));
							}
						}
						android.util.Log.i(DataRefresher.logTag,
								String.format("userQueryPointHistory updated %d", updateCount));
					}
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
	
	/**
	 * Overload the library calls when the error body is not JSON; it also only logs.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		android.util.Log.i(DataRefresher.logTag, "request failed. " + throwable.getMessage());
	}
}
