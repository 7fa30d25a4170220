/*
 * Drives the loading spinner of one pager page while ImageLoader fetches its large image: the
 * spinner shows when loading starts and hides on completion, cancellation or failure, so it does
 * not remain after a load ends.
 */
package com.melribex.lego.guide.ui.brickset;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PdfImageLoadingListener extends SimpleImageLoadingListener {
	
	final PdfImageViewerActivity.ImagePagerAdapter adapter;
	final ProgressBar progressBar;

	PdfImageLoadingListener(PdfImageViewerActivity.ImagePagerAdapter adapter, ProgressBar spinner) {
		super();
		this.adapter = adapter;
		this.progressBar = spinner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);				
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A failed load ends the same way as a successful one; no error is shown here.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

}
