/*
 * Opens the page viewer for a tapped PDF row, sending the PDF's id, description and page count as
 * extras to PdfImageListActivity.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melribex.lego.entity.ProductPdf;

/*package*/ class BrickSetPdfItemClickListener implements AdapterView.OnItemClickListener {

	final BrickSetPdfFragment fragment;

	BrickSetPdfItemClickListener(BrickSetPdfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item at this position must be a ProductPdf, or the cast throws.
		ProductPdf pdf = (ProductPdf) parent.getAdapter().getItem(position);
		Intent intent = new Intent(fragment.getActivity(), PdfImageListActivity.class);
		// The keys "PdfId", "PdfName" and "PdfPages" must match the names PdfImageListActivity
		// reads; renaming one side alone loses that value.
		intent.putExtra("PdfId", pdf.getId());
		intent.putExtra("PdfName", pdf.getDescription());
		intent.putExtra("PdfPages", pdf.getPages());
		fragment.startActivity(intent);
	}
}
