/*
 * Receives share outcomes. Only success is acted on, by logging under the ShareManager tag, while
 * errors and cancels are ignored.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.Log;

import com.umeng.socialize.UMShareListener;

final class ShareResultListener implements UMShareListener {

	@Override
	public void onError(ShareMedia platform, Throwable error) {
	}

	@Override
	public void onResult(ShareMedia platform) {
		Log.i("ShareManager", "Share successful");
	}

	@Override
	public void onCancel(ShareMedia platform) {

	}

}
