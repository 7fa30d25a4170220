/*
 * Click handler for AboutActivity that, on each tap, builds a new object from the feedback package
 * around the activity and calls it.
 */
package com.melribex.lego.guide.ui;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final AboutActivity activity;

    FeedbackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new com.umeng.fb.a(activity).f();
    }
}
