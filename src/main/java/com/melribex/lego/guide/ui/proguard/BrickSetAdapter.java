/*
 * Binds one SetInfo per row. update casts the item and calls bindBrickSet, which starts a
 * thumbnail load for the set number and fills the text fields by their index in getChildViewIds.
 * The theme text is looked up through NameCache with the context kept by the constructor, and the
 * minifigure block is shown or hidden per row.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.HashMap;
import java.util.Map;

public class BrickSetAdapter extends SingleTypeAdapter {

	public static final String TAG = "BrickSetAdapter";

	Map<String, String> cache = new HashMap<String, String>();

	Context context;

	private final DisplayImageOptions displayOptions;

	@Override
	protected void update(int position, Object item) {
		bindBrickSet(position, (SetInfo) item);
	}

	public BrickSetAdapter(Context context) {
		super(context, R.layout.item_brickset);
		// Only the application context is kept, and it is used for theme name lookups in
		// bindBrickSet.
		this.context = context.getApplicationContext();
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.brickset_default_loading)
				.showImageForEmptyUri(R.drawable.brickset_default)
				.showImageOnFail(R.drawable.brickset_default_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	protected int[] getChildViewIds() {
		// Indexes 0 to 8 in bindBrickSet refer to these views in this order, with 7 the minifigure
		// count text and 8 the whole minifigure layout.
		return new int[] { R.id.iv_brick_set, R.id.tv_name, R.id.tv_number,
				R.id.tv_theme, R.id.tv_age_range, R.id.tv_year_released,
				R.id.tv_brick_quantity, R.id.tv_minifig, R.id.layout_minifig };
	}

	protected void bindBrickSet(int position, SetInfo setInfo) {
		String productUrl = UrlGenerator.getProductThumbnailUrl(setInfo
				.getSetNumber());
		ImageView iv = imageView(0);
		// No load is started when the row has no image view or the generated URL is empty.
		if (iv != null && !TextUtils.isEmpty(productUrl)) {
			ImageViewAware aware = new ImageViewAware(iv, false);
			ImageLoader.getInstance().displayImage(productUrl, aware, displayOptions);
		}
		// For a name of Castle and a product id of 42, this shows "Castle(42)".
		setText(1, setInfo.getName() + "(" + setInfo.getProductId() + ")");
		setText(2, "(" + setInfo.getSetNumber() + ")");
		setText(3, NameCache.resolveName(context, setInfo.getTheme()));
		setText(4, setInfo.getAgeRange());
		setText(5, setInfo.getYear());
		setText(6, Integer.toString(setInfo.getPieces()));
		// Rows are recycled, so both branches set the layout's visibility. A count of zero or less
		// hides the block and leaves its count text unchanged.
		if (setInfo.getMinifigs() > 0) {
			setText(7, Integer.toString(setInfo.getMinifigs()));
			this.setGone(8, false);
		} else {
			this.setGone(8, true);
		}
	}
}
