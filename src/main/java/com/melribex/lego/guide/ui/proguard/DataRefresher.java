/*
 * Schedules incremental downloads of catalogue tables, dynamic rating data and the signed-in
 * user's data, building each request from the newest timestamp already stored so the server only
 * needs to send newer records. refreshOutdatedData compares the server's per-table timestamps in a
 * meta object with the local ones and queues only the stale tables, then always queues the dynamic
 * and point-history queries. Every query first attaches the application context, and the handler
 * made by the matching create method receives this singleton and reads that context to write rows
 * and send broadcasts. Product and model requests are counted so receivers learn when refreshing
 * starts and stops, and nothing is broadcast until a context has been attached.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.UserInfo;

import org.json.JSONObject;

public class DataRefresher implements JsonKeys {
	public static final String logTag = "DataRefresher";
	
	/**
	 * ProductQueryHandler sends productUpdatedAction once per received page, with the extras
	 * record_updated, timestamp, page, total and has_more named by JsonKeys.
	 */
	public static final String productUpdatedAction     = "com.melribex.lego.guide.network.DataRefresher.PRODUCT_UPDATED";
	public static final String modelUpdatedAction       = "com.melribex.lego.guide.network.DataRefresher.MODEL_UPDATED";

	/**
	 * The same refreshing action is sent both when a counter rises from 0 to 1 and when it falls
	 * back to 0, so a receiver tells start from finish by calling isProductRefreshing or
	 * isModelRefreshing.
	 */
	public static final String productRefreshingAction  = "com.melribex.lego.guide.network.DataRefresher.ACTION_PRODUCT_REFRESHING";
	public static final String modelRefreshingAction    = "com.melribex.lego.guide.network.DataRefresher.ACTION_MODEL_REFRESHING";
	
	/**
	 * Key of the record array in dynamic-data and point-history responses; the product list uses
	 * "products" instead.
	 */
	public static final String dataKey = "data";

	/**
	 * Created on the first getInstance call and kept afterwards; the static helpers below all go
	 * through it.
	 */
	private static DataRefresher instance = null;
	/**
	 * Application context set by attachContext and read directly by the handlers in this package;
	 * while it is null, broadcasts are skipped and the handlers store nothing.
	 */
	Context context = null;
	
	/**
	 * Number of model and product list requests sent but not yet answered; ProductQueryHandler
	 * balances each beginProductRefresh with an endProductRefresh.
	 */
	private int modelRefreshCount  = 0;
	private int productRefreshCount = 0;
	
	private DataRefresher() {
	}
	
	static public DataRefresher getInstance() {
		if (instance == null) {
			instance = new DataRefresher();
		}
		return instance;
	}
	
	/**
	 * Broadcasts only on the 0-to-1 transition: with three overlapping model requests the count
	 * goes 1, 2, 3 and only the first call sends modelRefreshingAction.
	 */
	final void beginModelRefresh() {
		++modelRefreshCount;
		if (modelRefreshCount == 1) {
			Intent intent = new Intent(modelRefreshingAction);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Broadcasts only when the count returns to 0, so the last of several overlapping requests to
	 * finish is the one that reports the end of refreshing.
	 */
	final void endModelRefresh() {
		--modelRefreshCount;
		if (modelRefreshCount == 0) {
			Intent intent = new Intent(modelRefreshingAction);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Product counterpart of beginModelRefresh; queryProducts and each chained page request call
	 * it after sending.
	 */
	final void beginProductRefresh() {
		++productRefreshCount;
		if (productRefreshCount == 1) {
			Intent intent = new Intent(productRefreshingAction);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Called first thing in both ProductQueryHandler callbacks, so every answered request lowers
	 * the count whatever its content.
	 */
	final void endProductRefresh() {
		--productRefreshCount;
		if (productRefreshCount == 0) {
			Intent intent = new Intent(productRefreshingAction);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		}
	}
	
	public int getModelRefreshCount() {
		return modelRefreshCount;
	}
	
	public int getProductRefreshCount() {
		return productRefreshCount;
	}
	
	/**
	 * True while at least one model list request is outstanding; reads the singleton, creating it
	 * if needed.
	 */
	public static boolean isModelRefreshing() {
		return getInstance().getModelRefreshCount() > 0;
	}
	
	public static boolean isProductRefreshing() {
		return getInstance().getProductRefreshCount() > 0;
	}
	
	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton does not
	 * hold on to an activity; a null argument would throw here, which is why every caller checks
	 * for null first.
	 */
	public void attachContext(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * Meta holds, per table name, the latest timestamp on the server; a missing key defaults to
	 * -1, which leaves that table alone unless the local value is lower still. For example, part
	 * 1500 against a local maximum of 1200 queues queryParts, while equal values queue nothing.
	 * The model dynamic, product dynamic and point-history queries are queued unconditionally
	 * because they send their local timestamp to the server instead. A null context does nothing
	 * at all.
	 */
	public static void refreshOutdatedData(Context context, JSONObject meta) {
		if (context != null) {
			getInstance().attachContext(context);
			
			{
				// check part table
				long latestPartTs = JsonUtils.getLong(meta, "part", -1);
				long currPartTs = PartDao.getMaxTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("Part timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryParts(getInstance().getContext());
				}
			}
			
			{
				// check design_id_map table
				long latestPartTs = JsonUtils.getLong(meta, "design_id_map", -1);
				long currPartTs = DesignIdMapDao.getMaxTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("Design_id_map timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryDesignIdMaps(getInstance().getContext());
				}
			}
			
			{
				// check part_id_map table
				long latestPartTs = JsonUtils.getLong(meta, "part_id_map", -1);
				long currPartTs = PartIdMapDao.getLatestTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("part_id_map timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryPartIdMaps(getInstance().getContext());
				}
			}
			
			{
				// check color table
				long latestPartTs = JsonUtils.getLong(meta, "color_map", -1);
				long currPartTs = SimilarColorDao.getMaxTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("color_map timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().querySimilarColors(getInstance().getContext());
				}
			}
			
			{
				// check theme table
				long latestPartTs = JsonUtils.getLong(meta, "theme", -1);
				long currPartTs = ThemeDao.getLastTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("theme timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryThemes(getInstance().getContext());
				}
			}
			
			{
				// check category table
				long latestPartTs = JsonUtils.getLong(meta, "category", -1);
				long currPartTs = CategoryDao.getMaxTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("category timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryCategories(getInstance().getContext());
				}
			}
			
			{
				// check product_model table
				long latestPartTs = JsonUtils.getLong(meta, "product_model", -1);
				long currPartTs = ProductModelDao.getMaxTimestamp(getInstance().getContext());
				android.util.Log.i(logTag, String.format("product_model timestamp latest: %d, current: %d",
						latestPartTs, currPartTs));
				if (latestPartTs > currPartTs) {
					getInstance().queryProductModels(getInstance().getContext());
				}
			}
			
			{
				// query model dynamic data
				getInstance().queryModelDynamic(getInstance().getContext());
			}
			
			{
				// query product dynamic data
				getInstance().queryProductDynamic(getInstance().getContext());
			}
			
			{
				// query point transaction history for this user
				getInstance().queryUserPointHistory(getInstance().getContext());
			}
		}
	}
	
	/**
	 * Asks for page 0 of products newer than the latest stored timestamp; ProductQueryHandler then
	 * requests the following pages itself. Returns early while any product request is outstanding,
	 * so only one paged chain runs at a time, and raises the counter only after the request was
	 * handed to the client.
	 */
	public void queryProducts(Context context) {
		if (context == null) return;
		attachContext(context);
		
		if (productRefreshCount > 0) {
			return;
		}
		
		String url = UrlGenerator.getProductListUrl(
				ProductDao.getLatestTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createProductHandler());
		beginProductRefresh();
		
		android.util.Log.i(logTag, String.format("Add queryProducts request to queue. URL: %s", url));
	}
	
	/**
	 * A fresh handler per request, bound to this refresher; ProductQueryHandler also calls this to
	 * chain the next page.
	 */
	final JsonHttpResponseHandler createProductHandler() {
		return new ProductQueryHandler(this);
	}
	
	/**
	 * Same shape as queryProducts but with no early return, so each call sends a request and
	 * raises the model count by one.
	 */
	public void queryModels(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getModelListUrl(
				ModelDao.getLatestTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createModelHandler());
		beginModelRefresh();
		
		android.util.Log.i(logTag, String.format("Add queryModels request to queue. URL: %s", url));
	}
	
	final JsonHttpResponseHandler createModelHandler() {
		return new ModelsQueryHandler(this);
	}
	
	/**
	 * The table fetches below follow one pattern: page 0 of records newer than the table's local
	 * maximum, handled by a fresh handler, with no refresh counter or broadcast involved.
	 */
	public void queryParts(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getPartsUrl(
				PartDao.getMaxTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createPartHandler());
		android.util.Log.i(logTag, String.format("Add queryParts request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createPartHandler() {
		return new PartsQueryHandler(this);
	}

	public void queryDesignIdMaps(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getDesignIdMapsUrl(
				DesignIdMapDao.getMaxTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createDesignIdMapHandler());
		android.util.Log.i(logTag, String.format("Add queryDesignIdMaps request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createDesignIdMapHandler() {
		return new DesignIdMapsQueryHandler(this);
	}
	
	public void queryPartIdMaps(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getPartIdMapsUrl(
				PartIdMapDao.getLatestTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createPartIdMapHandler());
		android.util.Log.i(logTag, String.format("Add queryPartIdMaps request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createPartIdMapHandler() {
		return new PartIdMapsQueryHandler(this);
	}
	
	public void querySimilarColors(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getColorMapsUrl(
				SimilarColorDao.getMaxTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createSimilarColorsHandler());
		android.util.Log.i(logTag, String.format("Add querySimilarColors request to queue. URL: %s", url));
	}

	public JsonHttpResponseHandler createSimilarColorsHandler() {
		return new SimilarColorsQueryHandler(this);
	}
	
	public void queryThemes(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getThemesUrl(
				ThemeDao.getLastTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createThemeHandler());
		android.util.Log.i(logTag, String.format("Add queryThemes request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createThemeHandler() {
		return new ThemesQueryHandler(this);
	}
	
	public void queryCategories(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getCategoriesUrl(
				CategoryDao.getMaxTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createCategoryHandler());
		android.util.Log.i(logTag, String.format("Add queryCategories request to queue. URL: %s", url));
	}

	public JsonHttpResponseHandler createCategoryHandler() {
		return new CategoriesQueryHandler(this);
	}
	
	public void queryProductModels(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getProductModelsUrl(
				ProductModelDao.getMaxTimestamp(getContext()),
				0);
		
		NetworkManager.client.get(url, createProductModelHandler());
		android.util.Log.i(logTag, String.format("Add queryProductModels request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createProductModelHandler() {
		return new ProductModelsQueryHandler(this);
	}
	
	/**
	 * Posts the stored session id and the user id as a decimal string, so UserInfoHandler can
	 * merge the returned profile into the saved UserInfo.
	 */
	public void queryUserInfo(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getUserInfoUrl();
		
		if (context != null) {
			UserInfo userInfo = UserInfo.load(getContext());
			RequestParams params = new RequestParams();
			params.put(sessionId, userInfo.getSessionId());
			params.put(userId, Integer.toString(userInfo.getUserId()));
			
			NetworkManager.client.post(url, params, createUserInfoHandler());
			android.util.Log.i(logTag, String.format("Add userGetInfo request to queue. URL: %s", url));
		}
	}
	
	public JsonHttpResponseHandler createUserInfoHandler() {
		return new UserInfoHandler(this);
	}
	
	/**
	 * Posts the newest locally stored model dynamic timestamp as a decimal string, so the reply
	 * only needs newer ratings, which ModelQueryDynamicHandler upserts.
	 */
	public void queryModelDynamic(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getModelDynamicUrl();
		
		RequestParams params = new RequestParams();
		long latestTimestamp = ModelDynamicDataDao.getLatestTimestamp(getContext());
		params.put(JsonKeys.timestamp, Long.toString(latestTimestamp));
		
		NetworkManager.client.post(url, params, createModelDynamicHandler());
		android.util.Log.i(logTag, String.format("Add modelQueryDynamic request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createModelDynamicHandler() {
		return new ModelQueryDynamicHandler(this);
	}
	
	/**
	 * Product counterpart of queryModelDynamic, using ProductDynamicDao's maximum timestamp.
	 */
	public void queryProductDynamic(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getProductDynamicUrl();
		RequestParams params = new RequestParams();
		params.put(JsonKeys.timestamp,
				Long.toString(ProductDynamicDao.getMaxTimestamp(getContext())));
		
		NetworkManager.client.post(url, params, createProductDynamicHandler());
		android.util.Log.i(logTag, String.format("Add ProductQueryDynamic request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createProductDynamicHandler() {
		return new ProductQueryDynamicHandler(this);
	}
	
	/**
	 * Queues page 0 of the point history newer than the latest stored entry, in the detected
	 * locale; nothing is sent when no user is signed in. UserPointHistoryHandler requests later
	 * pages with the same parameters.
	 */
	public void queryUserPointHistory(Context context) {
		if (context == null) return;
		attachContext(context);
		
		String url = UrlGenerator.getHistoryUrl();
		
		UserInfo userData = UserInfo.load(context);
		if (userData.getUserId() == UserInfo.NO_USER_ID) {
			return;
		}
		
		RequestParams params = new RequestParams();
		
		params.put(JsonKeys.sessionId, userData.getSessionId());
		params.put(JsonKeys.userId, userData.getUserId());
		params.put(JsonKeys.page, 0);
		params.put("lang", LocalizedText.detectLocale());
		params.put(JsonKeys.timestamp,
				PointHistoryDao.getLatestTimestamp(getContext()));
		
		NetworkManager.client.post(url, params, createUserPointHistoryHandler());
		android.util.Log.i(logTag, String.format("Add userQueryPointHistory request to queue. URL: %s", url));
	}
	
	public JsonHttpResponseHandler createUserPointHistoryHandler() {
		return new UserPointHistoryHandler(this);
	}
}
