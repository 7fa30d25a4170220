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
		activity.currentModel.renderObject.setVisible(true);
		activity.currentModel.renderObject.setScale(activity.currentModel.showScale);
		activity.goToStep(activity.currentModel.currentStep, 3);
		activity.animating = false;
	}
}
