package com.umeng.socialize;

import com.melribex.lego.guide.ui.proguard.ShareMedia;

/**
 * Stand-in for the social-share service's result listener.
 */
public interface UMShareListener {

	void onResult(ShareMedia platform);

	void onError(ShareMedia platform, Throwable error);

	void onCancel(ShareMedia platform);
}
