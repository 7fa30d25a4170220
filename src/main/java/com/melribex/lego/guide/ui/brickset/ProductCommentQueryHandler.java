/*
 * Applies one page of product comments from a JSON reply to the comment list fragment. On an OK
 * result it updates the tab caption, the rating text and bar, and the rating count. If the stored
 * Rating differs, it asks DataRefresher to refresh product data, then parses the "comments" array
 * into Review objects. Page 0 replaces the fragment's comment list and any other page is appended.
 * Pulling up stays enabled only while the server reports more and fewer than total comments are
 * held. Network errors and non-JSON answers only end the refresh with a toast.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.Rating;
import com.melribex.lego.entity.Review;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ProductDynamicDao;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.TimeFormatter;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductCommentQueryHandler extends JsonHttpResponseHandler{
    final ProductCommentListFragment fragment;

    ProductCommentQueryHandler(ProductCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        Log.i("ProductCommentList", "QueryCommentSuccessListener");
        // Loading is cleared and the refresh animation stopped before any check, so even a null or
        // failing reply releases the list for another pull.
        fragment.loading = false;
        fragment.pullToRefreshList.onRefreshComplete();

        // The pull-down header gets the time of this reply even when the reply then turns out to
        // be unusable.
        String label = TimeFormatter.format(System.currentTimeMillis());
        fragment.pullToRefreshList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        if (response == null) {
            Log.i("ProductCommentList", "postComment request return null");
            FragmentActivity activity =fragment.getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, R.string.error_query_data_failed, "response is null or empty");
            }
            return;
        }
        Log.i("ProductCommentList", response.toString());
        int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
        // A failing result_code only logs. The comments, page and pull mode stay as they were and
        // no toast appears.
        if (resultCode != ResultCodes.RESULT_OK) {
            Log.i("ProductCommentList", "postComment failed. " + JsonUtils.getString(response, "message", ""));
            return;
        }
        //else, result_code = 1, success
        double rating = JsonUtils.getDouble(response, "rating", 0);
        int rateTimes = JsonUtils.getInt(response, "rate_times", 0);
        int currPage = JsonUtils.getInt(response, "page", -1);
        int total = JsonUtils.getInt(response, "total", -1);
        boolean hasMore = JsonUtils.getBoolean(response, "has_more", false);

        if(fragment.captionListener !=null && fragment.getActivity()!=null) {
            String caption = String.format("%s (%d)", fragment.getString(R.string.tab_comment), total);
            Log.i("ProductCommentList", "Update caption : " + caption);
            fragment.captionListener.onCaptionChanged(fragment, caption);
        }

        // The "#.0" pattern always keeps one decimal and may drop the integer digit: 4.26 shows
        // "4.3" and 0.5 shows ".5".
        fragment.ratingView.setText(new DecimalFormat("#.0").format(rating));
        fragment.ratingBar.setRating((float) rating);

        fragment.rateCountView.setText(Integer.toString(rateTimes));

        // The stored Rating is compared by rate count only. A missing row, or a stored count of 10
        // against 11 in the reply, triggers a refresh through DataRefresher.
        Rating prev = ProductDynamicDao.findById(fragment.getActivity(), fragment.productId);
        if (prev == null || prev.getRateTimes() != rateTimes) {
            DataRefresher.getInstance().queryProductDynamic(fragment.getActivity());
        }

        ArrayList<Review> comments = new ArrayList<Review>();
        JSONArray jsonArray = JsonUtils.getJsonArray(response, "comments", null);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                Review comment = new Review();
                comment.fromJson(jsonObject);
                // Entries without a positive id are dropped, and elements that are not objects are
                // skipped above.
                if (comment.getId() > 0) {
                    comments.add(comment);
                }
            }
        }
        Log.i("ProductCommentList",
                String.format("product QueryComment get comments %d", comments.size()));
        // Page 0 is a fresh load, so the old comments are dropped before the new ones are added.
        if (currPage == 0) { // first load
            fragment.comments.clear();
        }
        fragment.currentPage = currPage;
        fragment.comments.addAll(comments);
        fragment.commentAdapter.setItems(fragment.comments);

        // doneView shows only when no comments at all are held after the merge.
        fragment.doneView.setVisibility(fragment.comments.size()>0? View.GONE:View.VISIBLE);

        // Example: total 45 with 20 held gives remaining 25. With has_more true, the bottom label
        // shows 25 and both pulls stay enabled. With 45 held, or has_more false, only pull-down
        // remains.
        int remaining = total - fragment.comments.size();
        if (hasMore && remaining > 0) {
            if (fragment.getActivity() != null) {
                fragment.pullToRefreshList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(String.format(fragment.getString(R.string.hint_load_more_comment), remaining));
            }
            fragment.pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            fragment.pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A network failure keeps the list, page and pull mode as they were. Only the loading
        // state is reset, and the toast needs an attached fragment.
        Log.i("ProductCommentList", "request failed. " + throwable.getMessage());
        fragment.loading = false;
        fragment.pullToRefreshList.onRefreshComplete();
        FragmentActivity activity =fragment.getActivity();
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
