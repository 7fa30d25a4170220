/*
 * Lets a click ask the PDF image list activity to refresh its image list; it holds only the
 * activity reference.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

/*package*/ class PdfImageListClickListener implements View.OnClickListener {

	final PdfImageListActivity activity;

	PdfImageListClickListener(PdfImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.refreshPdfImageList();
	}
}
