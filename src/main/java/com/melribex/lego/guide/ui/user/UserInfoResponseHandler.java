/*
 * Turns the server's answer to a profile update into state on UserProfileActivity. Every outcome
 * hides the progress indicator. A null body, a result code other than RESULT_OK, or a network
 * failure shows a toast and makes the submit view visible again so the user can resend. Only
 * RESULT_OK stamps the submit time, saves the user info, clears the modified flag and hides the
 * submit view.
 */
package com.melribex.lego.guide.ui.user;

import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the response of the user profile update request.
 */
class UserInfoResponseHandler extends JsonHttpResponseHandler {
    final UserProfileActivity activity;

    UserInfoResponseHandler(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Progress is hidden before any check, so even the null-body early return leaves it gone.
        activity.hideProgress();
            if (response == null) {
                Log.i("UserProfileActivity", "userUpdateInfo request return null");
                ToastUtils.showToast(activity, R.string.error_submit_data_failed, new Object[]{"response is null or empty"});
                activity.submitView.setVisibility(View.VISIBLE);
                return;
            }

            Log.i("UserProfileActivity", response.toString());

            // A missing result_code reads as RESULT_UNKNOWN. Any value other than RESULT_OK takes
            // the failure branch.
            int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
            if (resultCode != ResultCodes.RESULT_OK) {
                String msg = JsonUtils.getString(response, "message", "");
                Log.i("UserProfileActivity", "userUpdateInfo failed. " + msg);

                // Codes -1, -5 and -7 each get their own toast. Any other code shows the generic
                // failure toast filled with the server's message, which is empty when the message
                // field is absent.
                switch (resultCode) {
                    case -1:
                        ToastUtils.showToast(activity, R.string.error_register_email_exists);
                        break;
                    case -5:
                        ToastUtils.showToast(activity, R.string.error_nickname_already_exists);
                        break;
                    case -7:
                        ToastUtils.showToast(activity, activity.getString(R.string.error_nickname_invalid));
                        break;
                    default:
                        ToastUtils.showToast(activity, R.string.error_submit_data_failed, new Object[]{msg});
                        break;
                }
                activity.submitView.setVisibility(View.VISIBLE);

            } else {
                // The submit time is stamped before saving, so the stored copy carries it.
                // Clearing modified and hiding the submit view then mark the profile as in sync
                // with the server.
                activity.userInfo.touchSubmitTime();
                UserInfo.save(activity, activity.userInfo);

                activity.modified = false;

                activity.submitView.setVisibility(View.GONE);
            }
    }

    @Override
    public void onFailure(int statusCode, Header[] errHeaders, Throwable throwable, JSONObject errResponse) {
        // The throwable's message may be null; it goes both into the log and into the
        // network-error toast.
        String err = throwable.getMessage();
        Log.i("UserProfileActivity", "request failed. " + err);

        ToastUtils.showToast(activity, R.string.error_network_error, new Object[]{err});
        activity.hideProgress();

        activity.submitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // An error answer that is not JSON ends the request the same way.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
