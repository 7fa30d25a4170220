/*
 * Retries the brick query: a tap on the view this listener is set on calls the fragment's
 * loadBricks again.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

class BrickGridRetryClickListener implements View.OnClickListener {
    final BrickGridFragment fragment;

    BrickGridRetryClickListener(BrickGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadBricks();
    }
}
