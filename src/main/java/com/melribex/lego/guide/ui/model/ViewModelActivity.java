/*
 * Builds the PartsRenderer from the file name extra and wires both step buttons and the touch
 * listener to it. Rendering runs only between onResume and onPause. The renderer reports surface
 * creation through the two callbacks, which switch the spinner and refresh the step views on the
 * UI thread.
 */
package com.melribex.lego.guide.ui.model;

import android.os.Bundle;

import com.actionbarsherlock.view.Window;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.PartsRenderer;

/**
 * The 3D viewer's host. Its renderer loads the model file named by the extra "model_filename" on
 * the render thread, which runs while the screen is resumed; the action bar shows progress while
 * the model loads. Previous/next walk the build steps of the model on show (a step with a sub
 * model enters it, stepping past either end of a sub model leaves it), a drag turns the model and
 * a pinch zooms it.
 */
public class ViewModelActivity extends BaseActivity {

	/**
	 * Package-visible, so the step and touch listeners can reach the renderer through the
	 * activity.
	 */
	PartsRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_model);
		renderer = new PartsRenderer(this, getStringExtra("model_filename"));
		viewHelper.onClick(R.id.btn_previous_step, new ViewModelStepClickListener(this, -1));
		viewHelper.onClick(R.id.btn_next_step, new ViewModelStepClickListener(this, 1));
		viewHelper.find(R.id.view_model).setOnTouchListener(new ViewModelTouchListener(this));
		// Shows the step counts before the model has loaded. showLoading refreshes them again once
		// loading ends.
		updateStepViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		renderer.startRendering();
	}

	@Override
	protected void onPause() {
		renderer.stopRendering();
		super.onPause();
	}

	public void onRendererSurfaceCreating() {
		showLoading(true);
	}

	public void onRendererSurfaceCreated() {
		showLoading(false);
	}

	private void showLoading(final boolean loading) {
		// The callbacks may come from the render thread, and views may only be changed on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(loading);
				updateStepViews();
			}
		});
	}

	/**
	 * Shows "step n / total" of the model on show. The main model stops at step 0 and at its last
	 * step; a sub model has no such ends, since stepping past them returns to its parent.
	 */
	void updateStepViews() {
		int step = renderer.getCurrentStep();
		int count = renderer.getStepCount();
		viewHelper.setText(R.id.tv_step, getString(R.string.model_step, step, count));
		// At step 3 of 10 in the main model both buttons are enabled. At step 0 only next is
		// enabled.
		viewHelper.find(R.id.btn_previous_step).setEnabled(step > 0 || renderer.hasParentModel());
		viewHelper.find(R.id.btn_next_step).setEnabled(step < count || renderer.hasParentModel());
	}
}
