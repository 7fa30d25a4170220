/*
 * Fetches the PDF list for one product from the server by HTTP POST and shows it in a list, with a
 * progress bar, an empty message and a load-failed area as the other states. The product id comes
 * from the arguments. loadPdfList switches the views to the loading state and hands the response
 * to BrickSetPdfListResponseHandler, which is given this fragment. The first load starts from
 * onViewCreated only when a network is present, and the load-failed area gets a click listener for
 * reloading.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.ProductPdf;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.CaptionListener;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.melribex.lego.guide.ui.proguard.PdfAdapter;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;

import java.util.ArrayList;

public class BrickSetPdfFragment extends DialogFragment implements FragmentTabAdapter.CaptionListenerOwner {

	public static final String TAG = "BrickSetPdfFragment";
	public static final String PRODUCT_ID_KEY = "ProductId";
	
	ListView pdfList;

	/**
	 * Stays 0 when there are no arguments or the key is absent.
	 */
	private int productId;
	
	ProgressBar loadingBar;
	RelativeLayout loadFailedLayout;
	TextView emptyView;
	
	ArrayList<ProductPdf> pdfs;
	PdfAdapter pdfAdapter;

	boolean loading = false;

	CaptionListener captionListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			productId = arguments.getInt(PRODUCT_ID_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_brick_set_pdf, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		FragmentActivity activity = getActivity();
		if (activity != null) {
			pdfList = viewHelper.find(R.id.list);
			emptyView = viewHelper.find(R.id.tv_empty);
			loadFailedLayout = viewHelper.find(R.id.layout_load_failed);
			loadingBar = viewHelper.find(R.id.pb_loading);
			
			pdfs = new ArrayList<ProductPdf>();
			
			pdfAdapter = new PdfAdapter(getActivity());
			pdfList.setAdapter(pdfAdapter);
			
			// With no network nothing is requested here; a later request can come from the
			// load-failed click listener.
			if (activity != null && NetworkUtils.isNetworkAvailable(activity)) loadPdfList();
            
            pdfList.setOnItemClickListener(new BrickSetPdfItemClickListener(this));
            loadFailedLayout.setOnClickListener(new BrickSetPdfReloadClickListener(this));
		}
	}
	
	final void loadPdfList() {
		Log.i(TAG, "refreshPdfList");
		// The flag blocks a second request while one is in flight; onSuccess and onFailure
		// both clear it.
		if (loading) return;
		loading = true;
		
		// Only the progress bar is left visible during the request; viewHelper is checked because
		// this can run when no view helper is set.
		if (viewHelper != null) {
			viewHelper.setVisibility(R.id.layout_load_failed, View.GONE);
			viewHelper.setVisibility(R.id.tv_empty, View.GONE);
			viewHelper.setVisibility(R.id.pb_loading, View.VISIBLE);
			viewHelper.setVisibility(R.id.list, View.GONE);
		}
		
		String url = UrlGenerator.getProductPdfQueryUrl();

		LocalizedText.detectLocale();
		
		RequestParams params = new RequestParams();
		params.put("product_id", Integer.toString(productId));
		// timestamp is always sent as 0, with lang set to the detected locale next to the product
		// id.
		params.put("timestamp", "0");
		params.put("lang", LocalizedText.detectLocale());
		
		Log.i(TAG, "post params: " + params.toString());
		
		NetworkManager.client.post(url, params, new BrickSetPdfListResponseHandler(this));
        Log.i(TAG, String.format("Add productQueryPdf request to queue. URL: %s", url));
        Log.i(TAG, String.format("productId: %d", productId));
	}
	
	@Override
	public void setListener(CaptionListener listener) {
		// Stores the caption listener supplied by the tab adapter; it stays null until this is
		// called.
		this.captionListener = listener;
	}
}
