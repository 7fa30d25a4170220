/*
 * Shows the saved UserInfo and lets its nickname and e-mail text views take edit click listeners
 * from this package. onProfileChanged marks an edit and reveals the submit button. submit hides
 * that button, shows a progress dialog and posts session id, user id, nickname and e-mail from
 * userInfo; hideProgress is the hook that dismisses the dialog. The point history list is built
 * once in onCreate from PointHistoryDao. logout clears the stored user and returns RESULT_OK to
 * the caller.
 */
package com.melribex.lego.guide.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.TransactionLog;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.ProgressDialogHelper;
import com.melribex.lego.guide.ui.proguard.ActionHintText;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.ParamKeys;
import com.melribex.lego.guide.ui.proguard.PointHistoryDao;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Nickname, e-mail, balance and point history of the signed-in user; edits are sent with submit.
 */
public class UserProfileActivity extends BaseActivity {
    /**
     * Loaded once in onCreate; submit sends the values held in this object, not the text shown in
     * the views.
     */
    UserInfo userInfo;
    TextView nicknameText;
    TextView emailText;
    View submitView;
    boolean modified;
    ProgressDialogHelper progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        progressDialog = new ProgressDialogHelper(this, R.string.hint_submitting_data);
        userInfo = UserInfo.load(this);
        nicknameText = viewHelper.setText(R.id.tv_nickname, userInfo.getNickname());
        emailText = viewHelper.setText(R.id.tv_email, userInfo.getEmail());
        // The balance is formatted into the profile_balance string once, so it shows the value at
        // load time and does not refresh while the screen is open.
        viewHelper.setText(R.id.tv_balance, getString(R.string.profile_balance, userInfo.getBalance()));
        nicknameText.setOnClickListener(new NicknameEditClickListener(this));
        emailText.setOnClickListener(new EmailEditClickListener(this));
        // Kept so onProfileChanged and submit can show and hide the button.
        submitView = viewHelper.onClick(R.id.btn_submit, new ProfileSubmitClickListener(this));
        viewHelper.onClick(R.id.btn_logout, new LogoutClickListener(this));

        List<String> history = new ArrayList<String>();
        for (TransactionLog log : PointHistoryDao.getRecentHistory(this)) {
            // Each row is the action hint for the log, a space and the amount; a sign-in worth 5
            // reads as the sign hint followed by " 5".
            history.add(ActionHintText.getActionHint(this, log) + " " + log.getAmount());
        }
        ListView historyList = viewHelper.find(R.id.lv_history);
        historyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, history));
    }

    void onProfileChanged() {
        modified = true;
        // Only the in-memory UserInfo is touched; nothing is saved at this point.
        userInfo.touchModifyTime();
        submitView.setVisibility(View.VISIBLE);
    }

    void submit() {
        // Hiding the button before the post keeps a second tap from sending the same request again
        // while the first runs.
        submitView.setVisibility(View.GONE);
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put(ParamKeys.KEY_SESSION_ID, userInfo.getSessionId());
        // The user id is sent as its decimal string.
        params.put(ParamKeys.KEY_USER_ID, Integer.toString(userInfo.getUserId()));
        params.put(ParamKeys.KEY_NICKNAME, userInfo.getNickname());
        params.put(ParamKeys.KEY_EMAIL, userInfo.getEmail());
        NetworkManager.client.post(UrlGenerator.getUpdateUserInfoUrl(), params, new UserInfoResponseHandler(this));
    }

    void hideProgress() {
        progressDialog.dismiss();
    }

    void logout() {
        UserInfo.clear(this);
        setResult(RESULT_OK);
        // RESULT_OK after the clear tells the caller that the signed-in state changed.
        finish();
    }
}
