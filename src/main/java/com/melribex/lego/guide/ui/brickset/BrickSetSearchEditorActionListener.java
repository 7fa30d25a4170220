/*
 * Starts a search when the keyboard's search action is pressed, after clearing the selected
 * history entry.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*package*/ class BrickSetSearchEditorActionListener implements TextView.OnEditorActionListener {

	final BrickSetSearchActivity activity;

	BrickSetSearchEditorActionListener(BrickSetSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
		// The second argument carries the editor action id. Only IME_ACTION_SEARCH is consumed;
		// returning false for other actions leaves them to the default handling.
		if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
			activity.selectedHistoryItem = null;
			activity.performSearch();
			return true;
		}
		return false;
	}
}
