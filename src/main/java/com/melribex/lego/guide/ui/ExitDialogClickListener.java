/*
 * Dialog button handler that clears the application's initialized flag, which SplashActivity's
 * InitTask sets to true, and then finishes HomeActivity.
 */
package com.melribex.lego.guide.ui;

import android.content.DialogInterface;

import com.melribex.lego.guide.app.LGApplication;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    ExitDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast assumes the application object is an LGApplication; any other type throws
        // ClassCastException.
        LGApplication application = (LGApplication)activity.getApplication();
        application.setInitialized(false);
        activity.finish();
    }
}
