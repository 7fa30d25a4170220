/*
 * Extends the wishlist ViewFinder with one call that finds a view by id and sets its visibility.
 */
package com.melribex.lego.guide.ui.base;

import android.app.Activity;
import android.view.View;

import com.github.kevinsawicki.wishlist.ViewFinder;

/**
 * Finds views of a root view or an activity's window; the one view helper of activities and fragments.
 */
public class ViewAccessor extends ViewFinder {

	public ViewAccessor(View view) {
		super(view);
	}

	public ViewAccessor(Activity activity) {
		super(activity);
	}

	/**
	 * Returns the view it changed, so the caller can make further changes to it.
	 */
	public View setVisibility(int id, int visibility) {
		View view = find(id);
		view.setVisibility(visibility);
		return view;
	}
}
