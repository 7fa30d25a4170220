/*
 * Full-screen, swipeable viewer for a list of product images passed in the launch intent, opening
 * at a given position. onCreate sets the window options, builds the image-loading options, and
 * fills the position indicator and the pager's adapter from the intent extras. It then attaches a
 * page listener that receives this activity and adds a bottom banner when one could be created.
 * ImagePagerAdapter copies the list into its own ArrayList and inflates one zoomable page per
 * position, loading each page's large image URL through the shared ImageLoader.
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
import com.melribex.lego.entity.ProductImage;
import com.melribex.lego.guide.ui.AdManager;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class BrickSetImageViewerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_POSITION = "position";

    AdView bannerAd;
    private ImagePagerAdapter pagerAdapter;

    private HackyViewPager pager;
    ArrayList<ProductImage> images;
    private DisplayImageOptions displayOptions;
    private int startPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the keep-screen-on flag are applied before any content view is
        // set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brickset_image_view);
        // Pager images are shown unscaled (ImageScaleType.NONE), cached in memory and on disk, and
        // rotated according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // The indicator is 1-based, so position 0 of 5 images reads "1 / 5". The intent must carry
        // the image list, because its size is read without a null check.
        startPosition = getIntExtra(EXTRA_POSITION);
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        viewHelper.setText(R.id.tv_indicator, String.format("%d / %d", startPosition + 1, images.size()));

        pager = viewHelper.find(R.id.pager);
        pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.setImages(images);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new BrickSetImageViewerPageListener(this));
        pager.setCurrentItem(startPosition);

        // Show the Ad Banner
        RelativeLayout layout = viewHelper.find(R.id.layout_banner);
        RelativeLayout.LayoutParams bannerRootRp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerRootRp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // createAdView may return null; in that case, or when the banner layout is missing, no
        // banner is added.
        bannerAd = AdManager.createAdView(BrickSetImageViewerActivity.this);

        if(layout != null && bannerAd != null) {
            layout.addView(bannerAd, bannerRootRp);
        }

    }

    /**
     * Each page object is the page View itself: instantiateItem returns the inflated view,
     * isViewFromObject compares by identity, and destroyItem removes that same view.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private static final String TAG = "ImagePagerAdapter";
        private ArrayList<com.melribex.lego.entity.ProductImage> images = new ArrayList<ProductImage>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(container, position);
            return view;
        }

        /**
         * Replaces the contents of the adapter's own list, and a null argument simply clears it.
         * It does not call notifyDataSetChanged, so it has to run before setAdapter, as onCreate
         * does.
         */
        public void setImages(ArrayList<com.melribex.lego.entity.ProductImage> images) {
            this.images.clear();
            if(images != null) {
                this.images.addAll(images);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * When the container has no context, it logs and returns null, which becomes the page
         * object; destroyItem skips null objects. Otherwise it inflates a page, adds it to the
         * container at full size, and starts loading only when the large URL is non-empty. An
         * empty URL leaves the page as inflated.
         */
        public View createPage(ViewGroup container, int position) {
            View view = null;
            Context context = container.getContext();
            if(context == null) {
                Log.i(TAG, "container.getContext() return null");
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_large_image_view, null);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_image);
                ProgressBar spinner = (ProgressBar) view.findViewById(R.id.pb_loading);

                String imageUrl = images.get(position).getLargeUrl();

                if (!TextUtils.isEmpty(imageUrl)) {
                    // The loading listener gets the adapter and this page's own spinner, so each
                    // page's progress indicator is handled separately.
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions, new BrickSetImageViewerLoadingListener(this, spinner));
                }
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null) {
                container.removeView((View)object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
