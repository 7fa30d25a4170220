/*
 * Fills the buy section of the set info screen from the purchase query. An OK reply has its
 * "purchases" array parsed into SellerOffer items. If any items are found, the first becomes
 * activity.sellerOffer, its price fills tv_price and layout_buy is shown; otherwise the layout is
 * hidden. A null body shows a toast, a non-OK code is only logged, and a network failure hides
 * layout_buy without a toast.
 */
package com.melribex.lego.guide.ui.brickset;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.SellerOffer;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrickSetPurchaseResponseHandler extends JsonHttpResponseHandler {

	final BrickSetInfoActivity activity;

	BrickSetPurchaseResponseHandler(BrickSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.i("BrickSetInfoActivity", "createQuerySuccessListener");
		if (response == null) {
			Log.i("BrickSetInfoActivity",
					"queryImage request return null");
			ToastUtils.showToast(activity, R.string.error_query_data_failed,
					"response is null or empty");
		} else {
			Log.i("BrickSetInfoActivity", response.toString());

			int resultCode = JsonUtils.getInt(response,
					"result_code", ResultCodes.RESULT_UNKNOWN);
			// On a non-OK code, the visibility of layout_buy and the stored sellerOffer are left
			// unchanged.
			if (resultCode != ResultCodes.RESULT_OK) {
				String message = JsonUtils.getString(response,
						"message", "");
				Log.i("BrickSetInfoActivity",
						"queryProductPurchase failed. " + message);
			} else {
				// Entries that are not objects or have an id of 0 or less are skipped, just as in
				// the PDF list parsing.
				ArrayList<SellerOffer> items = new ArrayList<>();
				JSONArray jsonItems = JsonUtils.getJsonArray(response,
						"purchases", null);
				if (jsonItems != null) {
					for (int i = 0; i < jsonItems.length(); i++) {
						JSONObject json = null;
						try {
							json = jsonItems.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						SellerOffer item = new SellerOffer();
						item.fromJson(json);
						if (item.getId() > 0)
							items.add(item);
					}
				}

				Log.i("BrickSetInfoActivity", String.format("get items %d",
						items.size()));
				// find may return null when the layout lacks layout_buy, so both branches check
				// before changing visibility.
				LinearLayout buyLayout = activity.viewHelper.find(R.id.layout_buy);
				if (items.size() > 0) {
					// Only the first offer is used. With a price of 12.5, "%s %.2f" gives the
					// currency symbol, a space and "12.50", though the default locale may use a
					// comma as the decimal mark.
					activity.sellerOffer = items.get(0);
					activity.viewHelper.setText(R.id.tv_price, 
							String.format("%s %.2f",
									activity.getString(R.string.currency_symbol),
									activity.sellerOffer.getPrice()));
					if(buyLayout != null){
						buyLayout.setVisibility(View.VISIBLE);
					}
				}else{
					if(buyLayout != null){
						buyLayout.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		Log.i("BrickSetInfoActivity",
				"request failed. " + throwable.getMessage());
		// Hiding the buy section on failure means no price from an earlier reply stays offered.
		LinearLayout buyLayout = activity.viewHelper.find(R.id.layout_buy);
		if(buyLayout != null){
			buyLayout.setVisibility(View.GONE);
		}
	}

}
