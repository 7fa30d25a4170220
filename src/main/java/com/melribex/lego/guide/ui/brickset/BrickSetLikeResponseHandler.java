/*
 * Turns the server's reply to a like request into local storage and screen updates for the set
 * shown by the activity. When the result code is OK, it stores a product-like record, refreshes
 * the like state and the count label, then asks DataRefresher to query the product's dynamic data.
 * Error codes are split three ways: -11 still records the like locally, -10 shows a
 * model-not-found toast, and any other code shows the server's message. A network error or a
 * non-JSON error body only logs and shows a toast.
 */
package com.melribex.lego.guide.ui.brickset;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.CommonData;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.CommonDataDao;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/*package*/ class BrickSetLikeResponseHandler extends JsonHttpResponseHandler {

	/**
	 * Handles the reply to a like request for activity.set. Both onSuccess and onFailure hide
	 * the activity's loading indicator.
	 */
	final BrickSetInfoActivity activity;

	BrickSetLikeResponseHandler(BrickSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		activity.loadingDialog.hide();
		// A null body counts as a failed submit: the user sees a toast and no local record is
		// written.
		if (response == null) {
			Log.i("BrickSetInfoActivity",
					"product Like request return null");
			ToastUtils.showToast(activity, R.string.error_submit_data_failed,
					"response is null or empty");
		} else {
			Log.i("BrickSetInfoActivity", response.toString());

			// A missing or unreadable result_code falls back to RESULT_UNKNOWN instead of
			// throwing.
			int resultCode = JsonUtils.getInt(response,
					"result_code", ResultCodes.RESULT_UNKNOWN);
			if (resultCode != ResultCodes.RESULT_OK) {
				// The message defaults to an empty string, so the log line and the default toast
				// never receive null.
				String message = JsonUtils.getString(response,
						"message", "");
				Log.i("BrickSetInfoActivity", "product Like failed. "
						+ message);
				switch (resultCode) {
				case -11:
					// already liked: remember it locally if not stored yet
					CommonData data = CommonDataDao.getProductLike(
							activity, activity.set.getProductId());
					// The lookup avoids writing a second like row for the same product when the
					// server reports it was already liked.
					if (data == null) {
						data = new CommonData();
						data.setDataType(CommonData.TYPE_PRODUCT_LIKE);
						data.setDataId(activity.set.getProductId());
						CommonDataDao.insertCommonData(activity, data);
					}
					// Runs whether the like record already existed or was just stored.
					activity.updateLikeState();
					break;
				case -10:
					ToastUtils.showToast(activity,
							R.string.error_model_not_found);
					break;
				default:
					ToastUtils.showToast(activity,
							R.string.error_submit_data_failed, message);
					break;
				}
			} else {
				// Only the OK branch changes the count label; the -11 branch leaves the old number
				// on screen.
				CommonData data = new CommonData();
				data.setDataType(CommonData.TYPE_PRODUCT_LIKE);
				data.setDataId(activity.set.getProductId());
				CommonDataDao.insertCommonData(activity, data);
				activity.updateLikeState();
				// The new total is read from "like", and becomes 0 if that key is missing, so the
				// label then shows "0".
				int qty = JsonUtils.getInt(response, "like", 0);
				activity.viewHelper.setText(R.id.tv_like, Integer.toString(qty));
				DataRefresher.getInstance().queryProductDynamic(
						activity);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// The log and the toast use throwable.getMessage(), and the loading indicator is hidden
		// only after both.
		Log.i("BrickSetInfoActivity",
				"request failed. " + throwable.getMessage());
		ToastUtils.showToast(activity, R.string.error_network_error,
				throwable.getMessage());
		activity.loadingDialog.hide();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// An error answer that is not JSON ends the request the same way.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}
}
