/*
 * Shows PDF page images full screen in a swipeable pager, starting at the position and page list
 * sent in the intent. ImagePagerAdapter inflates one zoomable PhotoView per page and starts an
 * ImageLoader fetch of its large URL, with PdfImageLoadingListener handling that page's spinner,
 * while PdfImageViewerPageListener updates the page counter. A banner from AdManager is pinned to
 * the bottom when one is created.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.melribex.lego.entity.ProductPdfImage;
import com.melribex.lego.guide.ui.AdManager;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PdfImageViewerActivity extends BaseActivity {

	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	
	DisplayImageOptions displayOptions;
	ArrayList<ProductPdfImage> images;
	AdView bannerAd;	// banner ad
	
	private HackyViewPager viewPager;
	private int initialPosition = 0;
	
	private ImagePagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brickset_image_view);
		
		// Pages load unscaled and cached in memory and on disk, honouring EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder()
									.imageScaleType(ImageScaleType.NONE)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.considerExifParams(true)
									.build();
		
		initialPosition = getIntExtra(EXTRA_POSITION);
		images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
		
		// The counter is one-based: position 2 of 10 images reads "3 / 10".
		viewHelper.setText(R.id.tv_indicator, String.format("%d / %d", initialPosition + 1, images.size()));
		
		viewPager = viewHelper.find(R.id.pager);
		pagerAdapter = new ImagePagerAdapter();
		pagerAdapter.setImages(images);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PdfImageViewerPageListener(this));
		// Set after the adapter is attached so the pager has pages to move to.
		viewPager.setCurrentItem(initialPosition);
		
	    // banner ad
		RelativeLayout bannerLayout = viewHelper.find(R.id.layout_banner);
		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		bannerAd = AdManager.createAdView(this);
		// The banner is added only when both the layout and an ad view exist.
		if (bannerLayout != null && bannerAd != null) {
			bannerLayout.addView(bannerAd, adViewLayoutParams);
		}
	}
	
	/**
	 * Inner class so createItemView can use the activity's displayOptions; each page's view is
	 * itself the key object that isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private static final String TAG = "ImagePagerAdapter";
		
		private ArrayList<ProductPdfImage> images;
		
		public ImagePagerAdapter() {
			images = new ArrayList<ProductPdfImage>();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			return createItemView(view, position);
		}
		
		/**
		 * Copies the items into the adapter's own list; a null list leaves the pager empty.
		 */
		public void setImages(ArrayList<ProductPdfImage> items) {
			images.clear();
			if (items != null) {
				images.addAll(items);
			}
		}
		
		@Override
		public int getCount() {
			return images.size();
		}
		
		/**
		 * Adds the inflated page to the container itself and returns it; with no context it
		 * returns null, which destroyItem then skips.
		 */
		public View createItemView(ViewGroup container, int position) {
			Context ctx = container.getContext();
			if (ctx == null) {
				Log.i(TAG, "container.getContext() return null");
				return null;
			}
			
			LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, then added with match-parent size in both directions.
			View itemView = layoutInflater.inflate(R.layout.item_large_image_view, null);
			container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_image);
			ProgressBar spinner = (ProgressBar) itemView.findViewById(R.id.pb_loading);
			// When the large image URL is empty, no load is started for this page.
			final String imageUrl = images.get(position).getLargeUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions, new PdfImageLoadingListener(this, spinner));
			}
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
