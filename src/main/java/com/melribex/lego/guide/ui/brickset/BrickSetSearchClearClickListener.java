/*
 * Clears the selected history entry and then reruns the search; the order matters so that
 * performSearch runs with no history item selected.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

/*package*/ class BrickSetSearchClearClickListener implements View.OnClickListener {

	final BrickSetSearchActivity activity;

	BrickSetSearchClearClickListener(BrickSetSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.selectedHistoryItem = null;
		activity.performSearch();
	}
}
