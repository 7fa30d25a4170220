package com.umeng.socialize;

import android.app.Activity;

import com.melribex.lego.guide.ui.proguard.ShareMedia;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the social-share service's share request: no network; share() records the request as
 * the last one and reports the result to the callback.
 */
public class ShareAction {

	public static ShareAction last;

	public ShareMedia platform;
	public String title;
	public String text;
	public String targetUrl;
	public UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(ShareMedia platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		last = this;
		if (callback != null) {
			// Reports success at once on the caller's thread, while the real share first opens the
			// chosen platform's app.
			callback.onResult(platform);
		}
	}
}
