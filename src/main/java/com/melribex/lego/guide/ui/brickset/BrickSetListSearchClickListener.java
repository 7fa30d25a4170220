/*
 * Opens the set search screen when the attached view is clicked, starting BrickSetSearchActivity
 * through the fragment.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/*package*/ class BrickSetListSearchClickListener implements View.OnClickListener {
	
	final BrickSetListFragment fragment;

	BrickSetListSearchClickListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = fragment.getActivity();
		// getActivity() is null while the fragment is detached, so a click arriving then does
		// nothing.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, BrickSetSearchActivity.class);
			fragment.startActivity(intent);
		}
	}
}
