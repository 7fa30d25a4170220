/*
 * Binds each Review to a comment row with the avatar image, a display name, the formatted time,
 * the comment text and the star rating. The constructor builds one set of image options that every
 * row shares. getChildViewIds fixes the order of the row's child views, and bindComment refers to
 * those views by their index in that array, so the two must change together. update is the
 * adapter's per-row hook and passes straight to bindComment.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.Review;
import com.melribex.lego.guide.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ModelCommentAdapter extends SingleTypeAdapter<Review> {

    private static final String TAG = "ModelCommentAdapter";
    Context context;
    /**
     * The default avatar is shown while an image loads, when the link is empty and when loading
     * fails. Loaded images are cached in memory and on disk.
     */
    private final DisplayImageOptions displayOptions;

    public ModelCommentAdapter(Context aContext) {
        super(aContext, R.layout.item_model_comment);
        context = aContext;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar_default).showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    protected int[] getChildViewIds() {
        int id_avatar = R.id.iv_avatar;
        int id_name = R.id.tv_name;
        int id_time = R.id.tv_time;
        int id_comments = R.id.tv_comment;
        int id_rating = R.id.rating_bar;
        return new int[] { id_avatar, id_name, id_time, id_comments, id_rating };
    }

    @Override
    protected void update(int position, Review item) {
        bindComment(position, item);
    }

    protected void bindComment(int position, Review item) {

        // Fall back to a name derived from the e-mail when no nickname is set
        setText(1, !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : StringUtils.toDisplayName(item.getEmail()));
        // The review time is in seconds and is multiplied by 1000L to give the milliseconds
        // TimeFormatter takes, computed in long arithmetic. For example, 1500000000 becomes
        // 1500000000000.
        setText(2, TimeFormatter.format(item.getTime() * 1000L));
        setText(3, item.getComment());
        RatingBar bar = view(4);
        bar.setRating((float)item.getRating());
        ImageView imgCreator = view(0);
        String image = item.getAvatarLink();
        // An empty avatar link also goes to the loader, which shows the default avatar for it.
        if(imgCreator != null) {
            ImageViewAware imageAware = new ImageViewAware(imgCreator, false);
            ImageLoader.getInstance().displayImage(image, imageAware, displayOptions);
        }

        Log.i(TAG, "Set Avatar Image: " + item.getAvatarLink());
    }
}
