/*
 * Forwards a tap on the like control to its BrickSetInfoActivity, where submitLike does the work.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

class BrickSetLikeClickListener implements View.OnClickListener{
    final BrickSetInfoActivity activity;
    BrickSetLikeClickListener(BrickSetInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The like control submits the like.
        activity.submitLike();
    }
}
