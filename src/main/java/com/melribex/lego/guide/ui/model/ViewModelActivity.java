package com.melribex.lego.guide.ui.model;

import android.os.Bundle;

import com.actionbarsherlock.view.Window;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.PartsRenderer;

/**
 * The 3D viewer's host. Its renderer loads the model file named by the extra "model_filename" on
 * the render thread, which runs while the screen is resumed; the action bar shows progress while
 * the model loads.
 */
public class ViewModelActivity extends BaseActivity {

	PartsRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		renderer = new PartsRenderer(this, getStringExtra("model_filename"));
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
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(loading);
			}
		});
	}
}
