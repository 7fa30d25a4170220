/*
 * Sends a click on the view it is attached to into the list fragment's showSortDialog, keeping no
 * state of its own.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

/*package*/ class BrickSetListClickListener implements View.OnClickListener {
	
	final BrickSetListFragment fragment;
	
	BrickSetListClickListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showSortDialog();
	}
}
