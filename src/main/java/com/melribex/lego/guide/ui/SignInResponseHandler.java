/*
 * Handles the JSON reply to a sign-in request for HomeActivity. The work happens only when the
 * result code is RESULT_OK and the saved user has a real id. It then shows the points awarded if
 * there are any, and when the server balance differs from the stored one it saves the new balance
 * and asks DataRefresher to query the point history again. A failure or a null reply is only
 * logged.
 */
package com.melribex.lego.guide.ui;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class SignInResponseHandler extends JsonHttpResponseHandler {

    final HomeActivity activity;

    SignInResponseHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response == null) {
            Log.i("HomeActivity", "user sign in request return null");
        } else {
            Log.i("HomeActivity", response.toString());

            // A reply without result_code reads as ResultCodes.RESULT_UNKNOWN.
            int resultCode = JsonUtils.getInt(response, "result_code", ResultCodes.RESULT_UNKNOWN);
            if (resultCode == ResultCodes.RESULT_OK) {
                int amount = JsonUtils.getInt(response, "amount", 0);
                // A missing amount reads as 0, so no toast is shown; a missing balance reads as
                // -1, which differs from any non-negative stored balance.
                int balance = JsonUtils.getInt(response, "balance", -1);
                UserInfo userInfo = UserInfo.load(activity);
                // Only a saved user with a real id gets the toast and the balance update.
                if (userInfo.getUserId() != UserInfo.NO_USER_ID) {
                    if (amount > 0) {
                        String signedInText = activity.getString(R.string.hint_points_sign_in);
                        // hint_points_sign_in is a format pattern, and amount fills its argument;
                        // for example, 5 points gives that text with 5 in it.
                        ToastUtils.showToast(activity, String.format(signedInText, amount));
                    }

                    // Saving and refreshing happen only on a change: with 120 stored, a reply of
                    // 120 does nothing, while a reply of 125 saves 125 and queries the history
                    // again.
                    if (userInfo.getBalance() != balance) {
                        userInfo.setBalance(balance);
                        UserInfo.save(activity, userInfo);
                        DataRefresher.getInstance().queryUserPointHistory(activity);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i("HomeActivity", "request failed. " + throwable.getMessage());
    }
}
