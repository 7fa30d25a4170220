/*
 * onCreate runs a fixed start-up sequence: it builds the tab pager, switches on push handling,
 * creates feedbackAgent, starts a background RefreshRunnable, requests system info and finally
 * signs in a stored user. The options menu depends on the stored sign-in state and is rebuilt on
 * every resume. Tab counts come in through updateTabItem and share results through
 * handleShareResult, and the back key asks before exiting.
 */
package com.melribex.lego.guide.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.JsonKeys;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.ShareManager;
import com.melribex.lego.guide.ui.proguard.TabPagerAdapter;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.melribex.lego.guide.ui.share.ShareToDialog;
import com.umeng.fb.a;
import com.umeng.message.PushAgent;

/**
 * Main screen: the models and sets tabs, the options menu, and the start-up sync, push, feedback and
 * daily sign-in.
 */
public class HomeActivity extends BaseActivity {

	a feedbackAgent;

	private TabPagerAdapter tabAdapter;
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		tabAdapter = new TabPagerAdapter(this);
		ViewPager pager = viewHelper.find(R.id.pager);
		pager.setAdapter(tabAdapter);
		tabs = viewHelper.find(R.id.tabs);
		// The strip takes its titles from the pager's adapter, so the adapter must be set on the
		// pager before setViewPager.
		tabs.setViewPager(pager);

		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.enable();
		pushAgent.onAppStart();
		pushAgent.setMessageHandler(new PushMessageHandler(this));

		feedbackAgent = new a(this);
		feedbackAgent.c();
		// Runs on a new thread, so onCreate does not wait for it.
		new Thread(new RefreshRunnable(this)).start();

		NetworkManager.requestSystemInfo(this);
		signIn();
	}

	private void signIn() {
		UserInfo userInfo = UserInfo.load(this);
		// Only a stored user whose id differs from NO_USER_ID is signed in. The request posts the
		// session id and the user id, and SignInResponseHandler receives the reply.
		if (userInfo.getUserId() != UserInfo.NO_USER_ID) {
			RequestParams params = new RequestParams();
			params.put(JsonKeys.sessionId, userInfo.getSessionId());
			params.put(JsonKeys.userId, userInfo.getUserId());
			NetworkManager.client.post(UrlGenerator.getSignInUrl(), params, new SignInResponseHandler(this));
		}
	}

	/**
	 * Refreshes the tab titles only: the pager adapter recreates its pages on a data change.
	 */
	public void updateTabItem(int which, int count) {
		tabAdapter.setCount(which, count);
		// tabs is assigned in onCreate; this check covers a call made before that.
		if (tabs != null) {
			tabs.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean signedIn = UserInfo.load(this).getUserId() != UserInfo.NO_USER_ID;
		menu.add(R.string.menu_user).setOnMenuItemClickListener(new ProfileOrLoginMenuItemListener(this));
		if (signedIn) {
			menu.add(R.string.menu_profile).setOnMenuItemClickListener(new ProfileMenuItemListener(this));
		} else {
			menu.add(R.string.menu_login).setOnMenuItemClickListener(new LoginMenuItemListener(this));
			menu.add(R.string.menu_register).setOnMenuItemClickListener(new RegisterMenuItemListener(this));
		}
		menu.add(R.string.menu_messages).setOnMenuItemClickListener(new PushMessageMenuItemListener(this));
		menu.add(R.string.menu_share).setOnMenuItemClickListener(new ShareMenuItemListener(this));
		menu.add(R.string.menu_about).setOnMenuItemClickListener(new AboutMenuItemListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces the menu to be built again, so any change to the stored sign-in made while away
		// shows in its items.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void handleShareResult(int requestCode, int resultCode, Bundle result) {
		// Only request code 301 with RESULT_OK leads to a share, and ShareToDialog.getShareType
		// reads the share type from the result bundle.
		if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
			ShareManager.share(this, ShareToDialog.getShareType(result), getString(R.string.share_title_app),
					getString(R.string.share_des_app), null, getString(R.string.share_apk_link), null);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity directly;
		// ExitDialogClickListener handles OK.
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit_title)
				.setMessage(R.string.exit_message)
				.setPositiveButton(android.R.string.ok, new ExitDialogClickListener(this))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this))
				.show();
	}
}
