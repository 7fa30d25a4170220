/*
 * Opens PdfImageViewerActivity on the tapped page, passing the tapped grid position and the
 * activity's whole page list as a parcelable list extra so the viewer can page through every
 * entry.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PdfImageListItemClickListener implements AdapterView.OnItemClickListener {
	
	final PdfImageListActivity activity;
	
	PdfImageListItemClickListener(PdfImageListActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PdfImageViewerActivity.class);
		intent.putExtra(PdfImageViewerActivity.EXTRA_POSITION, position);
		intent.putParcelableArrayListExtra(PdfImageViewerActivity.EXTRA_IMAGE_LIST, activity.pdfImages);
		activity.startActivity(intent);
	}
}
