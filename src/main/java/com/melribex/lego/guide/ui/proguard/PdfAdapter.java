/*
 * Fills one row per ProductPdf with its description, its file name, its size formatted by
 * StorageUtils.formatSize, and its page count.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.ProductPdf;
import com.melribex.lego.guide.ui.R;

public class PdfAdapter extends SingleTypeAdapter {

	Context context;

	@Override
	protected void update(int position, Object item) {
		bindPdf(position, (ProductPdf) item);
	}

	public PdfAdapter(Context context) {
		super(context, R.layout.item_pdf);
		this.context = context;
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.tv_description, R.id.tv_filename, R.id.tv_size,
				R.id.tv_pages };
	}

	protected void bindPdf(int position, ProductPdf pdf) {
		setText(0, pdf.getDescription());
		setText(1, pdf.getFilename());
		setText(2, StorageUtils.formatSize(pdf.getSize()));
		// The page label comes from resources through the stored context, so 48 pages shows as "48
		// " followed by that label.
		setText(3, Integer.toString(pdf.getPages()) + " "
				+ context.getString(R.string.label_pdf_pages));
	}
}
