/*
 * Moves the renderer by stepDelta (-1 for previous, +1 for next) from its current step, then
 * refreshes the step label and button states.
 */
package com.melribex.lego.guide.ui.model;

import android.view.View;

import com.melribex.lego.guide.ui.proguard.PartsRenderer;

/*package*/ class ViewModelStepClickListener implements View.OnClickListener {
	final ViewModelActivity activity;
	final int stepDelta;

	ViewModelStepClickListener(ViewModelActivity activity, int stepDelta) {
		this.activity = activity;
		this.stepDelta = stepDelta;
	}

	@Override
	public void onClick(View v) {
		PartsRenderer renderer = activity.renderer;
		// Leaving the model's ends is left to goToStep and to the button enabling in
		// updateStepViews.
		renderer.goToStep(renderer.getCurrentStep() + stepDelta, PartsRenderer.ACTION_SHOW);
		activity.updateStepViews();
	}
}
