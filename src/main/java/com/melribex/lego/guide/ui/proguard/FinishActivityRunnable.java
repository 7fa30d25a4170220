package com.melribex.lego.guide.ui.proguard;

class FinishActivityRunnable implements Runnable {
	final PartsRenderer activity;

	FinishActivityRunnable(PartsRenderer parent) {
		activity = parent;
	}

	/**
	 * Lets the renderer end its activity through a posted Runnable.
	 */
	public void run() {
		activity.activity.finish();
	}
}
