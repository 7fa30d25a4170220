/*
 * Each time it runs, finishes the activity referenced by the given PartsRenderer.
 */
package com.melribex.lego.guide.ui.proguard;

class FinishActivityRunnable implements Runnable {
	final PartsRenderer renderer;

	FinishActivityRunnable(PartsRenderer parent) {
		renderer = parent;
	}

	public void run() {
		renderer.activity.finish();
	}
}
