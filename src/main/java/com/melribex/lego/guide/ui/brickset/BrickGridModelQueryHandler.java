/*
 * Handles the JSON reply to a model query for the brick grid. A reply whose result_code is OK and
 * that carries a nested "model" object is parsed into a Model, and its parts are stored through
 * ModelDao and then drawn by showBricks. A null reply, a failing code, a missing model object, a
 * network error or a non-JSON error answer ends in showLoadFailed instead. Each callback clears
 * the fragment's requesting flag before anything else.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.Model;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ModelDao;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The loopj client calls onSuccess for a parsed JSON reply and one of the two onFailure overloads
 * otherwise; all of them act on the one fragment given here.
 */
class BrickGridModelQueryHandler  extends JsonHttpResponseHandler{
    final BrickGridFragment fragment;

    BrickGridModelQueryHandler(BrickGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

        // The flag and both layouts are reset first, so each branch below starts from the same
        // screen whichever way it ends.
        fragment.requesting = false;
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.loadFailedLayout.setVisibility(View.GONE);
        if (response == null) {
            Log.i("BrickGridFragment", "queryProduct request return null");
            // getActivity is null once the fragment is detached; the toast is skipped then, but
            // the retry layout is still requested.
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, R.string.error_query_data_failed, "response is null or empty");
            }
            fragment.showLoadFailed();
            return;
        }
        Log.i("BrickGridFragment", response.toString());
        // A missing result_code reads as -999 and counts as a failure, which shows the retry layout.
        int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
        if (resultCode != ResultCodes.RESULT_OK) {
            Log.i("BrickGridFragment", "queryImage failed. " + JsonUtils.getString(response, "message", ""));
            fragment.showLoadFailed();
            return;
        }
        //else, result_code = 1, success
        JSONObject obj = JsonUtils.getJSONObject(response, "model", null);
        // A success reply without a "model" object counts as a failure, not as an empty grid.
        if (obj != null) {
            Model model = new Model();
            model.fromJson(obj);
            List<IntPair> bricks = model.getParts();
            // The parts are cached under the model's id before the grid is drawn, so the store is
            // written even if the fragment is no longer showing.
            ModelDao.saveModelParts(fragment.getActivity(), model.getModelId(), bricks, true);
            fragment.showBricks(bricks);
            Log.i("BrickGridFragment", String.format("queryModel get bricks %d", bricks.size()));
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
