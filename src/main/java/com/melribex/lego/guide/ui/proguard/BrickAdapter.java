/*
 * Fills one row per IntPair. The wishlist SingleTypeAdapter calls update for each row, which casts
 * the item and hands it to bindBrick. bindBrick writes the quantity text, sets or clears the row
 * border from borderVisible, tags the image view with the pair's first value, and starts an
 * asynchronous image load through the shared ImageLoader with the options built in the
 * constructor.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Binds IntPair items. first is the part id, used for the image URL and the view tag. second
 * is the quantity, shown as "x 5".
 */
public class BrickAdapter extends SingleTypeAdapter {
	public static final String TAG = "BrickAdapter";

	/**
	 * Read on every bind, so a change only affects rows that are bound after it.
	 */
	boolean borderVisible = false;

	Context context;

	DisplayImageOptions displayOptions;

	SparseArray<ImageView> imageViews = new SparseArray<ImageView>();

	@Override
	protected void update(int position, Object item) {
		bindBrick(position, (IntPair) item);
	}

	public BrickAdapter(Context context) {
		super(context, R.layout.item_brick);
		this.context = context.getApplicationContext();
		// One set of options serves every row: placeholders for loading, an empty URL and a failed
		// load, with results cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.brick_default_loading)
				.showImageForEmptyUri(R.drawable.brick_default)
				.showImageOnFail(R.drawable.brick_default_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}
	
	public boolean getBorderVisible() {
		return borderVisible;
	}

	public void setBorderVisible(boolean borderVisible) {
		this.borderVisible = borderVisible;
	}

	@Override
	protected int[] getChildViewIds() {
		// The order matters because bindBrick reaches these views by index: 0 is the image, 1 the
		// quantity text and 2 the row layout that carries the border.
		return new int[] { R.id.iv_brick, R.id.tv_quantity,
				R.id.layout_brick_item };
	}

	protected void bindBrick(final int position, IntPair pair) {
		setText(1, "x " + Integer.toString(pair.getSecond()));
		// The border background is set only while borderVisible is true, and cleared otherwise
		// because rows are recycled.
		if (borderVisible) {
			View v = getView(2, View.class);
			v.setBackgroundResource(R.drawable.border_brick);
		} else {
			getView(2, View.class).setBackgroundResource(0);
		}
		ImageView iv = imageView(0);
		int color = pair.getFirst();
		// The tag carries the pair's first value, which is also the input to the image URL below.
		iv.setTag(new Integer(pair.getFirst()));
		String url = UrlGenerator.getTransformUrl(color);
		ImageViewAware aware = new ImageViewAware(iv, false);
		// The load runs asynchronously, and the row shows the loading placeholder from
		// displayOptions until it finishes.
		ImageLoader.getInstance().displayImage(url, aware, displayOptions);
	}
}
