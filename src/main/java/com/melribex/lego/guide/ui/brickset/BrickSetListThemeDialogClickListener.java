/*
 * Opens the theme picker dialog over the set list, passing the fragment's current themeCode along
 * with the fixed argument 3.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melribex.lego.guide.ui.base.DialogFragmentActivity;

/*package*/ class BrickSetListThemeDialogClickListener implements View.OnClickListener {
	
	final BrickSetListFragment fragment;

	BrickSetListThemeDialogClickListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			// The host activity must be a DialogFragmentActivity; any other host makes this cast
			// throw ClassCastException.
			ThemeDialogFragment.show((DialogFragmentActivity) activity,
					3, fragment.themeCode);
		}
	}
}
