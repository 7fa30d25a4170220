/*
 * Receives the JSON answer to a login or register post. It either passes the server's error to the
 * activity's showError, or copies the returned user into UserInfo, saves it and finishes the
 * activity with RESULT_OK.
 */
package com.melribex.lego.guide.ui.user;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.JsonKeys;
import com.melribex.lego.guide.ui.proguard.JsonUtils;
import com.melribex.lego.guide.ui.proguard.ResultCodes;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the login and register responses: on result_code 1 the user is saved as signed in.
 */
class UserLoginResponseHandler extends JsonHttpResponseHandler {
    final UserLoginActivity activity;

    UserLoginResponseHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("UserLoginActivity", String.valueOf(response));
        // A missing result code counts as RESULT_UNKNOWN, so an answer without one is routed to
        // showError rather than saved.
        int resultCode = JsonUtils.getInt(response, JsonKeys.resultCode, ResultCodes.RESULT_UNKNOWN);
        if (resultCode != ResultCodes.RESULT_OK) {
            activity.showError(resultCode, JsonUtils.getString(response, JsonKeys.message, ""));
            return;
        }
        // Nickname and e-mail come from this nested object, which is null when absent; user id,
        // session id and balance are read from the top level of the response.
        JSONObject user = JsonUtils.getJSONObject(response, JsonKeys.user, null);
        // The stored UserInfo is loaded first, so any fields not set below keep their saved
        // values.
        UserInfo userInfo = UserInfo.load(activity);
        userInfo.setUserId(JsonUtils.getInt(response, JsonKeys.userId, UserInfo.NO_USER_ID));
        userInfo.setSessionId(JsonUtils.getString(response, JsonKeys.sessionId, ""));
        userInfo.setNickname(JsonUtils.getString(user, JsonKeys.nickname, ""));
        userInfo.setEmail(JsonUtils.getString(user, JsonKeys.email, ""));
        userInfo.setBalance(JsonUtils.getInt(response, JsonKeys.balance, 0));
        UserInfo.save(activity, userInfo);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A network failure only shows a toast; the activity is not finished, so the form stays
        // open for another try.
        ToastUtils.showToast(activity, R.string.error_network_error, throwable.getMessage());
    }
}
