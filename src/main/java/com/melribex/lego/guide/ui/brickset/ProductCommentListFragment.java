/*
 * Shows the reviews of one product under a header with its stored average rating, rating count and
 * a write-comment button. The product id comes from the fragment arguments; onActivityCreated
 * fills the header from ProductDynamicDao, attaches the list adapter and, when a network is
 * available, requests the first page. refreshComments asks for page 0 and loadMoreComments for the
 * page after currentPage; both share the loading flag so only one query runs at a time, and every
 * reply goes to a ProductCommentQueryHandler built for this fragment.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.Rating;
import com.melribex.lego.entity.Review;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.CaptionListener;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.proguard.ModelCommentAdapter;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.ProductDynamicDao;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductCommentListFragment extends DialogFragment implements FragmentTabAdapter.CaptionListenerOwner {

	public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";
	
	private static final String TAG = "ProductCommentList";
	
	/**
	 * Inflated in onCreateView but attached to the list in onActivityCreated, where the list is
	 * found.
	 */
	private View header;	// list header
	PullToRefreshListView pullToRefreshList;
	private ListView listView;
	int productId;
	/**
	 * Last page loaded; loadMoreComments requests the one after it.
	 */
	int currentPage;
	protected List<Review> comments;
	ModelCommentAdapter commentAdapter;
	/**
	 * Set when a query is sent; while true, further refresh or load-more calls return at once.
	 */
	boolean loading = false;
	TextView doneView;
	TextView ratingView;
	TextView rateCountView;
	RatingBar ratingBar;
	CaptionListener captionListener = null;
	
	/**
	 * Each request gets a fresh handler bound to this fragment.
	 */
	private ResponseHandlerInterface createResponseHandler() {
		return new ProductCommentQueryHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments productId stays 0.
			productId = bundle.getInt(EXTRA_PRODUCT_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so no container's layout parameters are applied to the root.
		View v = inflater.inflate(R.layout.fragment_model_comment, null);
		
		header = inflater.inflate(R.layout.header_model_comment, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullToRefreshList = viewHelper.find(R.id.list);
		listView = pullToRefreshList.getRefreshableView();
		// The header goes in before setAdapter, which older list views require.
		listView.addHeaderView(header);

		// rating
		doneView = viewHelper.find(R.id.tv_done);
		ratingView = (TextView)header.findViewById(R.id.tv_model_rating);
		rateCountView = (TextView)header.findViewById(R.id.tv_rate_times);
		ratingBar = (RatingBar)header.findViewById(R.id.rating_bar);
					
		// set rating
		Rating rating = ProductDynamicDao.findById(getActivity(), productId);
		if (rating != null) {
			// "#.0" always shows one decimal and drops a zero integer part: 4.26 gives "4.3" and
			// 0.5 gives ".5".
			DecimalFormat format = new DecimalFormat("#.0");
			ratingView.setText(format.format(rating.getRating()));
			ratingBar.setRating((float)rating.getRating());
			rateCountView.setText(Integer.toString(rating.getRateTimes()));
		} else {
			// With no stored rating the text is blank, the bar shows 5 stars and the count 0.
			ratingView.setText("");
			ratingBar.setRating(5);
			rateCountView.setText("0");
		}
		
		// Comments and list header
		FragmentActivity activity = getActivity();
		// With no activity, no adapter or listeners are set and no query runs.
		if (activity != null) {
			comments = new ArrayList<Review>();
			commentAdapter = new ModelCommentAdapter(getActivity());
			listView.setAdapter(commentAdapter);
			if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
				refreshComments();
			}
		
			pullToRefreshList.setOnRefreshListener(new ProductCommentRefreshListener(this));
	
			Button btnComment = (Button)header.findViewById(R.id.btn_comment);
			btnComment.setOnClickListener(new ProductCommentWriteClickListener(this));
		}
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK are ignored; request code 202 reloads from the first page and
		// other codes go to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 202:
				refreshComments();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	// Query latest comments
	final void refreshComments() {
		Log.i(TAG, "refreshComments");
		if (loading) {
			return;
		}

		loading = true;
		String url = UrlGenerator.getProductCommentQueryUrl();
		RequestParams params = new RequestParams();
		params.put("product_id", Integer.toString(productId));
		params.put("lang", LocalizedText.detectLocale());
		// A refresh always restarts at page 0.
		params.put("page", "0");
		Log.i(TAG, "post params: " + params.toString());
		NetworkManager.client.post(url, params, createResponseHandler());
		Log.i(TAG, String.format("Add product QueryComment request to queue. URL: %s", url));
		Log.i(TAG, String.format("Product ID: %d, Page: %d", productId, 0));
	}
	
	// Query more comments
	final void loadMoreComments() {
		Log.i(TAG, "loadMoreComments");
		if (loading) {
			return;
		}
		
		loading = true;
		String url = UrlGenerator.getProductCommentQueryUrl();
		RequestParams params = new RequestParams();
		params.put("product_id", Integer.toString(productId));
		params.put("lang", LocalizedText.detectLocale());
		// With currentPage 2 this asks for page "3".
		params.put("page", Integer.toString(currentPage + 1));
		Log.i(TAG, "post params: " + params.toString());
		NetworkManager.client.post(url, params, createResponseHandler());
		Log.i(TAG, String.format("Add product QueryComment request to queue. URL: %s", url));
		Log.i(TAG, String.format("Product ID: %d, Page: %d", productId, currentPage + 1));
	}
	
	@Override
	public void setListener(CaptionListener listener) {
		// Stored when the tab adapter registers a caption listener.
		captionListener = listener;
	}
}
