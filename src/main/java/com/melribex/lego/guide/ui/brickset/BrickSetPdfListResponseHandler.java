/*
 * Handles the reply to the PDF list query for BrickSetPdfFragment. A successful reply clears the
 * fragment's loading flag and hides the progress and failure views. On an OK result code it parses
 * "product_pdfs" into ProductPdf items, replaces the fragment's pdfs list, updates the adapter,
 * and toggles the empty view and the list. It then updates the tab caption with the count. A
 * network error or a non-JSON error body shows the failure layout and a toast.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.ProductPdf;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.TimeFormatter;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class BrickSetPdfListResponseHandler extends JsonHttpResponseHandler {

	final BrickSetPdfFragment fragment;

	BrickSetPdfListResponseHandler(BrickSetPdfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.i("BrickSetPdfFragment",
				"createQueryPdfSuccessListener");
		// Cleared at the start of every success callback, even for a null body or an error result
		// code.
		fragment.loading = false;
		fragment.loadFailedLayout.setVisibility(View.GONE);
		fragment.loadingBar.setVisibility(View.GONE);
		// viewHelper may be null, so the progress and failure views are hidden through the direct
		// fields as well.
		if(fragment.viewHelper != null){
			fragment.viewHelper.setVisibility(R.id.layout_load_failed, View.GONE);
			fragment.viewHelper.setVisibility(R.id.pb_loading, View.GONE);
		}

		TimeFormatter.format(System.currentTimeMillis());
		// The toast is guarded by getActivity() because a detached fragment has no context to show
		// it in.
		if (response == null) {
			Log.i("BrickSetPdfFragment",
					"queryImage request return null");
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				ToastUtils.showToast(activity, R.string.error_query_data_failed,
						"response is null or empty");
			}
		} else {
			Log.i("BrickSetPdfFragment", response.toString());

			int resultCode = JsonUtils.getInt(response,
					"result_code", ResultCodes.RESULT_UNKNOWN);
			// A non-OK result code is only logged, so pdfs, the adapter and the view visibility
			// keep their earlier state.
			if (resultCode != ResultCodes.RESULT_OK) {
				String message = JsonUtils.getString(response,
						"message", "");
				Log.i("BrickSetPdfFragment",
						"queryImage failed. " + message);
			} else {
				// Array entries that are not JSON objects are skipped, and parsed items whose id
				// is not above 0 are dropped. For example, [{id:5}, "x", {id:0}] yields one item.
				ArrayList<ProductPdf> items = new ArrayList<>();
				JSONArray jsonItems = JsonUtils.getJsonArray(response,
						"product_pdfs", null);
				if (jsonItems != null) {
					for (int i = 0; i < jsonItems.length(); i++) {
						JSONObject json = null;
						try {
							json = jsonItems.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						ProductPdf item = new ProductPdf();
						item.fromJson(json);
						if (item.getId() > 0)
							items.add(item);
					}
				}

				Log.i("BrickSetPdfFragment", String.format(
						"get items %d", items.size()));

				// pdfs is cleared and refilled rather than replaced, so the adapter is always
				// handed the same list instance.
				fragment.pdfs.clear();
				fragment.pdfs.addAll(items);
				fragment.pdfAdapter.setItems(fragment.pdfs);
				// The empty view is shown only when no PDFs remain, and the list itself is hidden
				// in that case.
				if(fragment.emptyView != null){
					fragment.emptyView.setVisibility(fragment.pdfs
						.size() > 0 ? View.GONE : View.VISIBLE);
				}
				fragment.pdfList.setVisibility(fragment.pdfs
						.size() != 0 ? View.VISIBLE : View.GONE);
				
				// getString needs the fragment to be attached, hence the getActivity() check. With
				// 3 PDFs, the "%s (%d)" format gives the tab label followed by " (3)".
				if(fragment.captionListener != null && fragment.getActivity() != null){
					String title = String.format("%s (%d)", fragment.getString(R.string.tab_pdfs),
							fragment.pdfs.size());
					Log.i("BrickSetPdfFragment", "Update caption : " + title);
					fragment.captionListener.onCaptionChanged(fragment, title);
				}
				
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// Unlike onSuccess, this path changes view visibility only through viewHelper, so nothing
		// on screen changes when viewHelper is null.
		Log.i("BrickSetPdfFragment",
				"request failed. " + throwable.getMessage());
		// Clearing the flag here too means a failed request does not leave the fragment marked as
		// loading.
		fragment.loading = false;
		
		if(fragment.viewHelper != null){
			fragment.viewHelper.setVisibility(R.id.layout_load_failed, View.VISIBLE);
			fragment.viewHelper.setVisibility(R.id.tv_empty, View.GONE);
			fragment.viewHelper.setVisibility(R.id.pb_loading, View.GONE);
			fragment.viewHelper.setVisibility(R.id.list, View.GONE);
		}
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			ToastUtils.showToast(activity, R.string.error_network_error,
					throwable.getMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// An error answer that is not JSON ends the request the same way.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

}
