package com.melribex.lego.guide.ui.proguard;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShowViewOnCompleteCallbackAlt implements TweenCallback {
	final PartsRenderer activity;

	ShowViewOnCompleteCallbackAlt(PartsRenderer parent) {
		activity = parent;
	}

	/**
	 * Same steps as ShowViewOnCompleteCallback. animating stays true until all of them have run.
	 */
	public void onEvent(int type, BaseTween<?> source) {
		activity.currentModel.mesh.setVisible(true);
		activity.currentModel.mesh.setScale(activity.currentModel.scale);
		activity.goToStep(activity.currentModel.step, 3);
		activity.animating = false;
	}
}
