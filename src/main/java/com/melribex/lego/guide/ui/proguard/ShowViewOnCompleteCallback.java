/*
 * Runs when a tween ends. It makes the current model visible at its show scale, moves the renderer
 * to the model's current step with ACTION_POP, and then clears the animating flag.
 */
package com.melribex.lego.guide.ui.proguard;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShowViewOnCompleteCallback implements TweenCallback {
	final PartsRenderer renderer;

	ShowViewOnCompleteCallback(PartsRenderer parent) {
		renderer = parent;
	}

	public void onEvent(int type, BaseTween<?> source) {
		renderer.currentModel.renderObject.setVisible(true);
		renderer.currentModel.renderObject.setScale(renderer.currentModel.showScale);
		renderer.goToStep(renderer.currentModel.currentStep, PartsRenderer.ACTION_POP);
		renderer.animating = false;
	}
}
