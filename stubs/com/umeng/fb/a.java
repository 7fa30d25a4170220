package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melribex.lego.guide.ui.proguard.FeedbackUserInfo;

/**
 * Stand-in for the feedback service's agent (its obfuscated name kept as the code calls it): keeps the
 * contact info in memory, syncs nothing, and opens a plain e-mail screen for the feedback conversation.
 */
public class a {

	private final Context context;
	private FeedbackUserInfo userInfo;

	public a(Context context) {
		this.context = context;
	}

	/** Start-up call. */
	public void c() {
	}

	public FeedbackUserInfo d() {
		return userInfo;
	}

	public void a(FeedbackUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** Background sync: no server here. */
	public void n() {
	}

	/** Opens the feedback conversation. */
	public void f() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
