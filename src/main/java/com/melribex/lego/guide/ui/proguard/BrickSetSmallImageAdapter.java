/*
 * Shows one small product image per row, taken from each ProductImage's small URL and loaded
 * asynchronously through the shared ImageLoader. Rows with no item or no small URL get no new
 * load.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.ProductImage;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BrickSetSmallImageAdapter extends SingleTypeAdapter {
	public static final String TAG = "BrickSetSmallImageAdapter";
	Context context;
	DisplayImageOptions displayOptions;
	/**
	 * 30000 ms, which is 30 seconds, is applied to the network client in the constructor.
	 */
	final int timeoutMillis = 30000;

	@Override
	protected void update(int position, Object item) {
		bindImage(position, (ProductImage) item);
	}

	public BrickSetSmallImageAdapter(Context context) {
		super(context, R.layout.item_brickset_image_small);
		this.context = context.getApplicationContext();
		// NetworkManager.client is reached through the class, so this timeout is set on a shared
		// client. It stays in effect for the client's other users once any instance of this
		// adapter is built.
		NetworkManager.client.setTimeout(timeoutMillis);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small_image_loading)
				.showImageForEmptyUri(R.drawable.default_small_image)
				.showImageOnFail(R.drawable.default_small_image_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.iv_small };
	}

	protected void bindImage(int position, ProductImage productImage) {
		// A null item or an empty small URL returns before the view is touched.
		if (productImage == null || TextUtils.isEmpty(productImage.getSmallUrl())) {
			return;
		}
		ImageView iv = imageView(0);
		if (iv == null || TextUtils.isEmpty(productImage.getSmallUrl()))
			return;
		String url = productImage.getSmallUrl();
		ImageViewAware aware = new ImageViewAware(iv, false);
		ImageLoader.getInstance().displayImage(url, aware, displayOptions);
	}
}
