/*
 * Handles the reply to queryUserInfo: on an OK result it reads the user object, merges its profile
 * fields into the saved UserInfo and saves it again. Anything else is logged and leaves the stored
 * user unchanged.
 */
package com.melribex.lego.guide.ui.proguard;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler extends JsonHttpResponseHandler {
	final DataRefresher refresher;
	
	UserInfoHandler(DataRefresher refresher) {
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			android.util.Log.i(DataRefresher.logTag, "userGetInfo request return null");
			return;
		} else {
			android.util.Log.i(DataRefresher.logTag, response.toString());
			int resultCode = JsonUtils.getInt(response, JsonKeys.resultCode, ResultCodes.RESULT_UNKNOWN);
			if (resultCode != ResultCodes.RESULT_OK) {
				android.util.Log.i(DataRefresher.logTag, "user login failed. " + JsonUtils.getString(response, JsonKeys.message, ""));
				return;
			}
			
			if (refresher.context != null) {
				try {
					// Throws JSONException when user is missing; the catch below then skips the
					// save.
					JSONObject userJson = response.getJSONObject(JsonKeys.user);
					UserInfo target = UserInfo.load(refresher.context);
					
					// Each text field falls back to its current value, so a field the server omits
					// keeps what was stored.
					target.setNickname(JsonUtils.getString(userJson, JsonKeys.nickname, target.getNickname()));
					target.setEmail(JsonUtils.getString(userJson, JsonKeys.email, target.getEmail()));
					target.setMobile(JsonUtils.getString(userJson, JsonKeys.mobile, target.getMobile()));
					target.setFaceLink(JsonUtils.getString(userJson, JsonKeys.avatarLink, target.getFaceLink()));
					// register_time falls back to 0, not to the stored value.
					target.setRegisterTime(JsonUtils.getLong(userJson, JsonKeys.registerTime, 0L));
					
					UserInfo.save(refresher.context, target);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onFailure(
			int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		android.util.Log.i(DataRefresher.logTag, "request failed. " + throwable.getMessage());
	}
}
