package com.melribex.lego.guide.ui.proguard;

class FinishActivityRunnableAlt implements Runnable {
	final PartsRenderer activity;

	FinishActivityRunnableAlt(PartsRenderer parent) {
		activity = parent;
	}

	/**
	 * Same behaviour as FinishActivityRunnable.
	 */
	public void run() {
		activity.activity.finish();
	}
}
