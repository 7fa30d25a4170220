/*
 * Fills the product image grid from a JSON reply. On an OK result the "product_images" array is
 * parsed into ProductImage objects with a positive id. These replace the fragment's images list,
 * and the adapter, the empty view, the grid and the tab caption are then updated from that list. A
 * null reply, a failing result_code, a network error or a non-JSON error answer clears requesting
 * and ends in showLoadFailed. The same images list is what the item click listener hands to the
 * viewer.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.ProductImage;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.TimeFormatter;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrickSetImageQueryHandler extends JsonHttpResponseHandler{
    final BrickSetImageFragment fragment;

    BrickSetImageQueryHandler(BrickSetImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        Log.i("BrickSetImageFragment", "createQueryImageSuccessListener");
        // Clearing the flag and hiding both layouts first gives every branch below the same
        // starting screen.
        fragment.requesting = false;
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.loadFailedLayout.setVisibility(View.GONE);
        TimeFormatter.format(System.currentTimeMillis());
        if (response == null) {
            Log.i("BrickSetImageFragment", "queryImage request return null");
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, R.string.error_query_data_failed, "response is null or empty");
            }
            fragment.showLoadFailed();
            return;
        }
        Log.i("BrickSetImageFragment", response.toString());
        // A missing result_code reads as -999. Any failure shows the retry layout and keeps the old
        // list.
        int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
        if (resultCode != ResultCodes.RESULT_OK) {
            Log.i("BrickSetImageFragment", "queryImage failed. " + JsonUtils.getString(response, "message", ""));
            fragment.showLoadFailed();
            return;
        }
        //else, result_code = 1, success

        ArrayList<ProductImage> images = new ArrayList<ProductImage>();
        // A missing array leaves images empty, so an OK reply without it hides the grid and shows
        // the empty view rather than the retry layout.
        JSONArray jsonArray = JsonUtils.getJsonArray(response, "product_images", null);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                // An element that is not a JSON object is skipped and the rest of the array is
                // still read.
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                ProductImage image = new ProductImage();
                image.fromJson(jsonObject);
                // Only positive ids are kept: a 5-element array in which two entries have id 0
                // yields 3 images.
                if (image.getId() > 0) {
                    images.add(image);
                }
            }
        }
        Log.i("BrickSetImageFragment", String.format("queryImage get images %d", images.size()));
        // The fragment's list is cleared and refilled in place rather than replaced, so every
        // holder of that list object sees the new contents.
        fragment.images.clear();
        fragment.images.addAll(images);
        fragment.adapter.setItems(fragment.images);

        // emptyView may be absent. When present, it is visible exactly when the list is empty, the
        // inverse of the grid.
        if (fragment.emptyView!=null)
            fragment.emptyView.setVisibility(fragment.images.size()>0?View.GONE:View.VISIBLE);
        fragment.imageGrid.setVisibility(fragment.images.size()==0? View.GONE:View.VISIBLE);

        // getString needs an attached fragment, hence the activity check. With 12 kept images the
        // caption is the tab_images text followed by " (12)".
        if (fragment.captionListener != null && fragment.getActivity()!=null) {
            String caption = String.format("%s (%d)", fragment.getString(R.string.tab_images), fragment.images.size());
            Log.i("BrickSetImageFragment", "Update caption : " + caption);
            fragment.captionListener.onCaptionChanged(fragment, caption);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i("BrickSetImageFragment", "request failed. " + throwable.getMessage());
        // A network failure shows the retry layout. The toast appears only while the fragment is
        // still attached.
        fragment.requesting = false;
        fragment.showLoadFailed();
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ToastUtils.showToast(activity, R.string.error_network_error, throwable.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // An error answer that is not JSON ends the request the same way.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

}
