/*
 * Shows the small image of each ProductPdfImage in a single-image row. The constructor keeps the
 * application context and builds image options with separate placeholders for loading, an empty
 * URL and a failed load, caching images in memory and on disk. update passes each row to
 * bindImage, which hands the item's small URL to the shared image loader.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.ProductPdfImage;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class PdfSmallImageAdapter extends SingleTypeAdapter<ProductPdfImage> {

    public static final String TAG = "PdfSmallImageAdapter";
    Context appContext;
    private final DisplayImageOptions displayOptions;

    public PdfSmallImageAdapter(Context aContext) {
        super(aContext, R.layout.item_pdf_image_small);

        // The application context is stored rather than the one passed in; it lives as long as the
        // app, not as long as the calling component.
        appContext = aContext.getApplicationContext();

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_small_image_loading).showImageForEmptyUri(R.drawable.default_small_image)
                .showImageOnFail(R.drawable.default_small_image_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    }

    @Override
    protected int[] getChildViewIds() {
        int id_small = R.id.iv_small;
        // With a single id, index 0 in bindImage refers to the iv_small view.
        return new int[] { id_small };
    }

    @Override
    protected void update(int position, ProductPdfImage item) {
        bindImage(position, item);
    }

    protected void bindImage(int position, ProductPdfImage item) {

        // A null item returns before any view lookup or loader call. An empty small URL goes to
        // the loader, which shows the empty-URI image for it.
        if(item == null)
            return;

        ImageView imageView = imageView(0);
        String image = item.getSmallUrl();
        // If the row layout has no such image view, loading is skipped.
        if(imageView != null) {
            ImageViewAware imageAware = new ImageViewAware(imageView, false);
            ImageLoader.getInstance().displayImage(image, imageAware, displayOptions);
        }
    }
}
