/*
 * Handles each page of the product list requested by queryProducts. Every reply lowers the product
 * refresh count; an OK reply with timestamp, page and total stores its products through
 * ProductDao, evicts their cached thumbnails, broadcasts productUpdatedAction with the paging
 * data, and, if has_more is set, requests the next page and raises the count again. Between pages
 * the count therefore drops to 0 and back to 1, so refreshing start and end are broadcast once per
 * page.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melribex.lego.entity.SetInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductQueryHandler extends JsonHttpResponseHandler {
	final DataRefresher refresher;
	
	ProductQueryHandler(DataRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Done before any check so a null, failed or incomplete reply still balances the begin
		// call of the request that produced it.
		refresher.endProductRefresh();

		if (response == null) {
			android.util.Log.i(DataRefresher.logTag, "queryProducts request return null");
			return;
		} else {
			if (JsonUtils.getInt(response, JsonKeys.resultCode, -1) != ResultCodes.RESULT_OK) {
				android.util.Log.i(DataRefresher.logTag, "Query products failed. " +
						JsonUtils.getString(response, JsonKeys.message, ""));
			} else {
				{
					long timestamp = JsonUtils.getLong(response, JsonKeys.timestamp, -1);
					int page = JsonUtils.getInt(response, JsonKeys.page, -1);
					int total = JsonUtils.getInt(response, JsonKeys.total, -1);
					boolean hasMore = JsonUtils.getBoolean(response, JsonKeys.hasMore, false);
					
					// All three paging values must be present; otherwise nothing is stored,
					// broadcast or chained, and refreshing ends here.
					if (timestamp != -1 && page != -1 &&
							total != -1 && refresher.context != null) {
						JSONArray data = JsonUtils.getJsonArray(response, "products", null);
						int updateCount = 0;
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
										continue;
									}
									
									{
										SetInfo target = new SetInfo();
										target.fromJson(obj);
										
										{
											String setNumber = target.getSetNumber();
											// Records without a set number are neither stored nor
											// evicted from the image caches.
											if (!TextUtils.isEmpty(setNumber)) {
												updateCount += ProductDao.updateProduct(refresher.context, target, false);
												
												// the stale thumbnail of this product leaves the memory and disk caches
												{
													String url = UrlGenerator.getProductThumbnailUrl(setNumber);
													MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
													DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
												}
											}
										}
									}
								}
								
								db.setTransactionSuccessful();
							} finally {
								db.endTransaction();
							}
						}
						
						// send broadcast
						{
							Intent intent = new Intent(DataRefresher.productUpdatedAction);
							// record_updated is the sum returned by updateProduct for this page
							// alone, not a running total over the chain.
							intent.putExtra(JsonKeys.recordUpdated, updateCount);
							intent.putExtra(JsonKeys.timestamp, timestamp);
							intent.putExtra(JsonKeys.page, page);
							intent.putExtra(JsonKeys.total, total);
							intent.putExtra(JsonKeys.hasMore, hasMore);
							
							refresher.context.sendBroadcast(intent);
						}
						
						// Reuses the timestamp from this reply and asks for page + 1: a reply with
						// timestamp T, page 0 and has_more true queues page 1 with T, rather than
						// re-reading the local latest timestamp.
						if (hasMore) {
							// add another query
							String url = UrlGenerator.getProductListUrl(
									timestamp, page + 1);
							
							NetworkManager.client.get(url, refresher.createProductHandler());
							refresher.beginProductRefresh();
							
							android.util.Log.i(DataRefresher.logTag, String.format("Add queryProducts request to queue. URL: %s", url));
						}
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
		refresher.endProductRefresh();
	}
}
