package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.BrickSet;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows a product's parts in the brick grid. Every path that is not a success ends in the retry
 * layout.
 */
class BrickGridProductQueryHandler extends JsonHttpResponseHandler{
    final BrickGridFragment fragment;

    BrickGridProductQueryHandler(BrickGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

        // The loading flag and the progress and error views are reset before any branch, so every
        // reply starts from the same view state.
        fragment.requesting = false;
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.loadFailedLayout.setVisibility(View.GONE);
        if (response == null) {
            Log.i("BrickGridFragment", "queryProduct request return null");
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, R.string.error_query_data_failed, "response is null or empty");
            }
            fragment.showLoadFailed();
            return;
        }
        Log.i("BrickGridFragment", response.toString());
        // A missing result_code reads as -999 and counts as a failure.
        int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
        if (resultCode != ResultCodes.RESULT_OK) {
            Log.i("BrickGridFragment", "queryImage failed. " + JsonUtils.getString(response, "message", ""));
            fragment.showLoadFailed();
            return;
        }
        //else, result_code = 1, success
        JSONObject obj = JsonUtils.getJSONObject(response, "product", null);
        if (obj != null) {
            BrickSet product = new BrickSet();
            product.fromJson(obj);
            // The parts come from the nested "product" object; a reply without that object shows
            // the retry layout.
            List<IntPair> bricks = product.getParts();
            Log.i("BrickGridFragment", String.format("queryProduct get bricks %d", bricks.size()));
            fragment.showBricks(bricks);
        } else {
            fragment.showLoadFailed();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A network failure shows the retry layout. The toast appears only while the fragment is
        // still attached.
        Log.i("BrickGridFragment", "request failed. " + throwable.getMessage());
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
