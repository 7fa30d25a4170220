/*
 * Retries the image query: a tap on the view this listener is set on calls the fragment's
 * loadImages again.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

class BrickSetImageRetryClickListener implements View.OnClickListener{
    final BrickSetImageFragment fragment;
    BrickSetImageRetryClickListener(BrickSetImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadImages();
    }
}
