/*
 * Starts a share through the social share library. share maps a numeric platform code to a
 * ShareMedia value and sends the title, text, target URL and an image built from imgUrl. The
 * outcome is reported to ShareResultListener.
 */
package com.melribex.lego.guide.ui.proguard;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class ShareManager {
	private static final String TAG = "ShareManager";

	private static ShareManager instance = null;

	private ShareManager() {
	}

	public static ShareManager getInstance() {
		if (null == instance) {
			instance = new ShareManager();
		}
		return instance;
	}

	public static void share(Activity act, int platform, String title,
			String content, Bitmap image, String url, String imgUrl) {
		UMImage img = new UMImage(act, imgUrl);
		ShareMedia shareMedia = null;
		// Codes 1 to 4 select a platform, and any other code returns without sharing.
		switch (platform) {
		case 1:
			shareMedia = ShareMedia.WEIXIN;
			break;
		case 2:
			shareMedia = ShareMedia.WEIXIN_CIRCLE;
			break;
		case 3:
			shareMedia = ShareMedia.QQ;
			break;
		case 4:
			shareMedia = ShareMedia.QZONE;
			break;
		default:
			return;
		}

		new ShareAction(act).setPlatform(shareMedia)
				.setCallback(new ShareResultListener()).withTitle(title)
				.withText(content).withTargetUrl(url).withMedia(img).share();
	}
}
