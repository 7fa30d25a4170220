/*
 * Drives one progress bar from Universal Image Loader callbacks for a viewer page. The bar is
 * shown when loading starts and hidden when the load completes, is cancelled or fails. Because all
 * three endings hide it, the spinner does not stay up once a load is over.
 */
package com.melribex.lego.guide.ui.brickset;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class BrickSetImageViewerLoadingListener  extends SimpleImageLoadingListener {

    final BrickSetImageViewerActivity.ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    BrickSetImageViewerLoadingListener(BrickSetImageViewerActivity.ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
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

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }
}
