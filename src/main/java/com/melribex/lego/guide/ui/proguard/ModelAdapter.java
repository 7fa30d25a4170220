/*
 * Binds one ModelInfo per row. bindModel starts a preview image load from the model's file name
 * and shows the name and piece count. It then reads likes and rating for the model id from
 * ModelDynamicDataDao, using the application context. When that lookup returns null, the row falls
 * back to fixed defaults.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.ModelInfo;
import com.melribex.lego.entity.Rating;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ModelAdapter extends SingleTypeAdapter {
	public static final String TAG = "ModelAdapter";

	Map<String, String> cache = new HashMap<String, String>();

	Context context;

	DisplayImageOptions displayOptions;

	@Override
	protected void update(int position, Object item) {
		bindModel(position, (ModelInfo) item);
	}

	public ModelAdapter(Context context) {
		super(context, R.layout.item_model);
		this.context = context.getApplicationContext();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.model_default_loading)
				.showImageForEmptyUri(R.drawable.model_default)
				.showImageOnFail(R.drawable.model_default_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	protected int[] getChildViewIds() {
		// bindModel addresses these views by index: 0 is the preview, 1 the name, 2 the piece
		// count, 3 the likes and 4 the rating.
		return new int[] { R.id.iv_preview, R.id.tv_name,
				R.id.tv_brick_quantity, R.id.tv_like, R.id.tv_rating };
	}

	protected void bindModel(final int position, ModelInfo model) {
		ImageView iv = imageView(0);
		String url = UrlGenerator.getModelImageUrl(model.getFilename());
		// An empty URL starts no image load.
		if (!TextUtils.isEmpty(url)) {
			ImageViewAware aware = new ImageViewAware(iv, false);
			ImageLoader.getInstance().displayImage(url, aware, displayOptions);
		}
		setText(1, model.getName());
		setText(2, Integer.toString(model.getPieces()));

		Rating dynamicData = ModelDynamicDataDao.getDynamicDataById(context,
				model.getModelId());
		if (dynamicData != null) {
			setText(3, Integer.toString(dynamicData.getLikeCount()));
			// The pattern gives one decimal place with an optional integer digit, so 4.37 shows as
			// "4.4" and 0.5 as ".5".
			DecimalFormat f = new DecimalFormat("#.0");
			setText(4, f.format(dynamicData.getRating()));
		} else {
			// Without stored data, the row shows 0 likes and a rating of 5.0.
			setText(3, "0");
			setText(4, "5.0");
		}
	}
}
