/*
 * Binds each Theme to a row showing its logo and name, with a border when it is the selected
 * theme. The constructor takes the code of the selected theme and builds image options with
 * loading, empty and error placeholders, caching images in memory and on disk. bindTheme refers to
 * the logo, the name and the row container by their indexes in getChildViewIds, so that array's
 * order must stay in step with it.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.Theme;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ThemeAdapter extends SingleTypeAdapter<Theme> {

    public static final String TAG = "ThemeAdapter";
    Context context;
    /**
     * Compared with each theme's code through TextUtils.equals, which treats two nulls as equal,
     * so a null value matches a theme whose code is null.
     */
    String selectedId;
    private final DisplayImageOptions displayOptions;

    public ThemeAdapter(Context aContext, String selectedId) {
        super(aContext, R.layout.item_theme);
        context = aContext;
        this.selectedId = selectedId;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.themes_default_loading).showImageForEmptyUri(R.drawable.themes_default)
                .showImageOnFail(R.drawable.themes_default_error).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    protected int[] getChildViewIds() {
        int id_logo = R.id.iv_theme;
        int id_name = R.id.tv_name;
        int id_view = R.id.layout_item;
        return new int[] { id_logo, id_name, id_view };
    }

    @Override
    protected void update(int position, Theme item) {
        bindTheme(position, item);
    }

    protected void bindTheme(int position, Theme item) {

        ImageView imageView = imageView(0);
        String imgUrl = UrlGenerator.getThemeImageUrl(item.getCode());
        // The logo URL is derived from the theme code. An empty URL skips the loader, so the view
        // keeps whatever image it already holds.
        if(imageView != null && !TextUtils.isEmpty(imgUrl)) {
           ImageViewAware imageAware = new ImageViewAware(imageView, false);
           ImageLoader.getInstance().displayImage(imgUrl, imageAware, displayOptions);
        }

        String name = item.getDefaultName();
        // An empty default name falls back to the name for LocalizedText.DEFAULT_LOCALE.
        setText(1, TextUtils.isEmpty(name) ? item.getName(LocalizedText.DEFAULT_LOCALE) : name);

        // Highlight the currently selected theme
        View theView = getView(2, View.class);
        // Any other theme gets a transparent background, so a reused row that once showed the
        // selected theme loses its border.
        if(theView != null && TextUtils.equals(item.getCode(), selectedId)) {
            theView.setBackgroundResource(R.drawable.border_orange);
        } else {
            theView.setBackgroundColor(Color.TRANSPARENT);
        }

    }
}
