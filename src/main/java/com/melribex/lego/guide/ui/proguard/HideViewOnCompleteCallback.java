package com.melribex.lego.guide.ui.proguard;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class HideViewOnCompleteCallback implements TweenCallback {
	final PartsRenderer activity;

	HideViewOnCompleteCallback(PartsRenderer parent) {
		activity = parent;
	}

	/**
	 * Same steps as ShowViewOnCompleteCallback. animating stays true until all of them have run.
	 */
	public void onEvent(int type, BaseTween<?> source) {
		activity.currentModel.renderObject.setVisible(true);
		activity.currentModel.renderObject.setScale(activity.currentModel.showScale);
		activity.goToStep(activity.currentModel.currentStep, 3);
		activity.animating = false;
	}
}
