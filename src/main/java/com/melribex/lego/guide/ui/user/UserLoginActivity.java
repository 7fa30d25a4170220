/*
 * Reads form fields into RequestParams and posts them to the URL from getUrl, with
 * UserLoginResponseHandler taking the answer. getLayout, getUrl, addFields and showError are
 * package-private hooks that UserRegisterActivity overrides. That way the layout, endpoint, fields
 * and error toasts change while submit and addField stay shared.
 */
package com.melribex.lego.guide.ui.user;

import android.os.Bundle;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.ParamKeys;
import com.melribex.lego.guide.ui.proguard.ToastUtils;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

/**
 * E-mail and password form; a signed-in user is saved and the screen returns RESULT_OK.
 */
public class UserLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayout is called here, so a subclass's layout is inflated before the submit button is
        // looked up in it.
        setContentView(getLayout());
        viewHelper.onClick(R.id.btn_submit, new UserSubmitClickListener(this));
    }

    int getLayout() {
        return R.layout.activity_user_login;
    }

    String getUrl() {
        return UrlGenerator.getLoginUrl();
    }

    boolean addFields(RequestParams params) {
        // The && stops at the first empty field, so only one toast shows and later fields are not
        // read.
        return addField(params, ParamKeys.KEY_EMAIL, R.id.et_email)
                && addField(params, ParamKeys.KEY_PASSWORD, R.id.et_password);
    }

    /**
     * An empty field is refused with a toast, and nothing is sent.
     */
    final boolean addField(RequestParams params, String key, int id) {
        String value = ((EditText) viewHelper.find(id)).getText().toString();
        if (value.length() == 0) {
            ToastUtils.showToast(this, R.string.error_field_empty);
            return false;
        }
        params.put(key, value);
        return true;
    }

    void showError(int resultCode, String message) {
        // The result code is ignored here; only the server's message goes into the toast.
        ToastUtils.showToast(this, R.string.error_submit_data_failed, message);
    }

    final void submit() {
        RequestParams params = new RequestParams();
        if (addFields(params)) {
            // Nothing is posted when a field is empty; the request goes through the shared
            // NetworkManager client, and the handler keeps this activity to report back to.
            NetworkManager.client.post(getUrl(), params, new UserLoginResponseHandler(this));
        }
    }
}
