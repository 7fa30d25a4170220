/*
 * Runnable that, when run, calls n() on the feedbackAgent field of the held HomeActivity.
 */
package com.melribex.lego.guide.ui;

class RefreshRunnable implements Runnable {
    final HomeActivity activity;

    RefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.feedbackAgent.n();
    }
}
