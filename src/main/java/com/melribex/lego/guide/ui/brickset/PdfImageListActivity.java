/*
 * Lists the pages of one instruction PDF as a thumbnail grid. onCreate reads the PDF id, page
 * count and title from the intent, and when a network is available refreshPdfImageList builds one
 * ProductPdfImage per page with preview and thumbnail URLs from UrlGenerator, without any request
 * of its own. The list is kept in pdfImages so the item click listener can hand it to the
 * full-size viewer; showLoadFailed and the empty text are the other display states.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melribex.lego.entity.ProductPdfImage;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.PdfSmallImageAdapter;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

import java.util.ArrayList;

public class PdfImageListActivity extends BaseActivity {
	
	public static final String TAG = "PdfImageListActivity";
	
	public static final String EXTRA_PDF_ID = "PdfId";
	public static final String EXTRA_PDF_NAME = "PdfName";
	public static final String EXTRA_PDF_PAGES = "PdfPages";
	public static final String EXTRA_PRODUCT_NAME = "ProductName";
	
	private GridView imageGrid;
	private TextView emptyView;
	private RelativeLayout loadFailedLayout;
	private ProgressBar loadingBar;
	
	/**
	 * Package-visible because PdfImageListItemClickListener passes this list to the viewer.
	 */
	ArrayList<ProductPdfImage> pdfImages;
	private PdfSmallImageAdapter imageAdapter;
	private boolean loading = false;
	private int pdfId;
	private int pageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_image_list);
		
		pdfId = getIntExtra(EXTRA_PDF_ID);
		pageCount = getIntExtra(EXTRA_PDF_PAGES);
		setTitle(getStringExtra(EXTRA_PDF_NAME));
		
		imageGrid = viewHelper.find(R.id.grid);
		emptyView = viewHelper.find(R.id.tv_empty);
		loadFailedLayout = viewHelper.find(R.id.layout_load_failed);
		loadingBar = viewHelper.find(R.id.pb_loading);
		
		pdfImages = new ArrayList<ProductPdfImage>();
		imageAdapter = new PdfSmallImageAdapter(this);
		imageGrid.setAdapter(imageAdapter);
		
		// Without a network the page list is never built and the grid stays empty.
		if (NetworkUtils.isNetworkAvailable(this)) {
			refreshPdfImageList();
		}
		loadFailedLayout.setOnClickListener(new PdfImageListClickListener(this));
		imageGrid.setOnItemClickListener(new PdfImageListItemClickListener(this));
	}
	
	final void refreshPdfImageList() {
		Log.i(TAG, "refreshPdfImageList");
		pdfImages.clear();
		// Pages are numbered from 1: a count of 3 yields ids 1, 2 and 3, and a count of 0 yields
		// an empty list.
		for (int i = 1; i <= pageCount; i ++) {
			ProductPdfImage pdfPage = new ProductPdfImage();
			pdfPage.setId(i);
			pdfPage.setLargeUrl(UrlGenerator.getPdfPreviewPageUrl(pdfId, i));
			pdfPage.setSmallUrl(UrlGenerator.getPdfPreviewThumbnailUrl(pdfId, i));
			pdfImages.add(pdfPage);
		}
		imageAdapter.setItems(pdfImages);
		
		viewHelper.setVisibility(R.id.layout_load_failed, View.GONE);
		viewHelper.setVisibility(R.id.pb_loading, View.GONE);
		// These two lines keep exactly one of the empty text and the grid visible.
		viewHelper.setVisibility(R.id.tv_empty, pdfImages.size() > 0 ? View.GONE : View.VISIBLE);
		viewHelper.setVisibility(R.id.grid, pdfImages.size() == 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Shows only the load-failed layout, whose click goes to PdfImageListClickListener.
	 */
	public void showLoadFailed() {
		viewHelper.setVisibility(R.id.layout_load_failed, View.VISIBLE);
		viewHelper.setVisibility(R.id.tv_empty, View.GONE);
		viewHelper.setVisibility(R.id.pb_loading, View.GONE);
		viewHelper.setVisibility(R.id.grid, View.GONE);
	}
}
