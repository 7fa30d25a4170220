/*
 * Reuses the login screen's submit path and response handler, changing only its hooks: another
 * layout, the register URL, one more required field and two specific error toasts.
 */
package com.melribex.lego.guide.ui.user;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.ParamKeys;
import com.melribex.lego.guide.ui.proguard.ToastUtils;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

/**
 * The login form plus a nickname, sent to user/register; the new user is saved as signed in.
 */
public class UserRegisterActivity extends UserLoginActivity {

    @Override
    int getLayout() {
        return R.layout.activity_user_register;
    }

    @Override
    String getUrl() {
        return UrlGenerator.getRegisterUrl();
    }

    @Override
    boolean addFields(RequestParams params) {
        // Nickname is checked last, so an empty e-mail or password is reported before it.
        return super.addFields(params) && addField(params, ParamKeys.KEY_NICKNAME, R.id.et_nickname);
    }

    @Override
    void showError(int resultCode, String message) {
        // Codes -1 and -5 get their own toasts; any other code falls back to the login screen's
        // toast with the server message.
        if (resultCode == -1) {
            ToastUtils.showToast(this, R.string.error_register_email_exists);
        } else if (resultCode == -5) {
            ToastUtils.showToast(this, R.string.error_nickname_already_exists);
        } else {
            super.showError(resultCode, message);
        }
    }
}
