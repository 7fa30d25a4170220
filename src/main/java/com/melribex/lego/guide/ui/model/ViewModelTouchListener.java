/*
 * Every event goes first to the scale detector, which calls onScale during a pinch. Single-pointer
 * moves add to the renderer's yaw and pitch.
 */
package com.melribex.lego.guide.ui.model;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A one-finger drag turns the model (yaw by x, pitch by y) and a pinch zooms it, through the
 * renderer's deltas, which its next frame applies and clears.
 */
/*package*/ class ViewModelTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
	/**
	 * A 40-pixel drag turns the model by 10 degrees.
	 */
	static final float DEGREES_PER_PIXEL = 0.25f;

	final ViewModelActivity activity;
	final ScaleGestureDetector scaleDetector;
	float lastX;
	float lastY;

	ViewModelTouchListener(ViewModelActivity activity) {
		this.activity = activity;
		scaleDetector = new ScaleGestureDetector(activity, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Only one-finger moves rotate, so a pinch zooms without also turning the model.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			activity.renderer.yawDelta += (event.getX() - lastX) * DEGREES_PER_PIXEL;
			activity.renderer.pitchDelta += (event.getY() - lastY) * DEGREES_PER_PIXEL;
		}
		// Updated on every event, including the first touch, so a drag's first move is measured
		// from where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Scale factors multiply, so two pinch steps of 1.1 give a zoom of 1.21.
		activity.renderer.zoomFactor *= detector.getScaleFactor();
		return true;
	}
}
