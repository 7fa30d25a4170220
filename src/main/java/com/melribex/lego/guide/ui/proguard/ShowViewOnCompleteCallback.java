package com.melribex.lego.guide.ui.proguard;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShowViewOnCompleteCallback implements TweenCallback {
	final PartsRenderer activity;

	ShowViewOnCompleteCallback(PartsRenderer parent) {
		activity = parent;
	}

	/**
	 * Runs when the tween ends. It shows the mesh at its stored scale, re-enters the current step,
	 * and clears animating last.
	 */
	public void onEvent(int type, BaseTween<?> source) {
		activity.currentModel.mesh.setVisible(true);
		activity.currentModel.mesh.setScale(activity.currentModel.scale);
		activity.goToStep(activity.currentModel.step, 3);
		activity.animating = false;
	}
}
