/*
 * Handles the server's answer to posting a comment from ProductCommentActivity. Each path first
 * dismisses the progress dialog and re-enables the post button, so the user can submit again after
 * any failure. An OK result sets RESULT_OK and finishes the activity. A failing code picks a toast
 * by its value, and an invalid session also opens the login screen.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;
import com.melribex.lego.guide.ui.user.UserLoginActivity;

import org.apache.http.Header;
import org.json.JSONObject;

class ProductCommentSubmitHandler extends JsonHttpResponseHandler{
    final ProductCommentActivity activity;

    ProductCommentSubmitHandler(ProductCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        activity.progressDialog.dismiss();
        activity.postButton.setEnabled(true);
        // A null reply shows the generic submit failure and the activity stays open.
        if (response == null) {
            Log.i("ProductCommentActivity", "postComment request return null");
            ToastUtils.showToast(activity, R.string.error_submit_data_failed, "response is null or empty");
            return;
        }
        Log.i("ProductCommentActivity", response.toString());
        int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
        if (resultCode != ResultCodes.RESULT_OK) {
            String message = JsonUtils.getString(response, "message", "");
            Log.i("ProductCommentActivity", "postComment failed. " + message);
            // With -4, the invalid-session toast shows and UserLoginActivity starts with request
            // code 51. -7 and -20 each show their own toast. Any other code shows the generic
            // failure with the server's message, which is empty when the reply has none.
            switch (resultCode) {
                case -4:
                    ToastUtils.showToast(activity, R.string.error_invalid_session);
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    activity.startActivityForResult(intent, 51, null);
                    break;
                case -7:
                    ToastUtils.showToast(activity, R.string.error_not_use_course_words);
                    break;
                case -20:
                    ToastUtils.showToast(activity, R.string.error_product_not_found);
                    break;
                default:
                    ToastUtils.showToast(activity, R.string.error_submit_data_failed, message);
                    break;
            }
        } else { // result_code==1, success
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i("ProductCommentActivity", "request failed. " + throwable.getMessage());
        // A network failure leaves the activity open after the toast.
        ToastUtils.showToast(activity, R.string.error_network_error, throwable.getMessage());
        activity.progressDialog.dismiss();
        activity.postButton.setEnabled(true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // An error answer that is not JSON ends the request the same way.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
