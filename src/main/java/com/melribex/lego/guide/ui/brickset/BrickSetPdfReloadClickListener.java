/*
 * Lets a click restart the PDF fragment's list load by calling loadPdfList; it holds only the
 * fragment reference.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

/*package*/ class BrickSetPdfReloadClickListener implements View.OnClickListener {

	final BrickSetPdfFragment fragment;

	BrickSetPdfReloadClickListener(BrickSetPdfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.loadPdfList();
	}
}
