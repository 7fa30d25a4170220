/*
 * Binds each PushMessage to a row showing its text and its formatted time. getChildViewIds puts
 * the message view at index 0 and the time view at index 1, and bindMessage sets them by those
 * indexes.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.melribex.lego.entity.PushMessage;
import com.melribex.lego.guide.ui.R;

import java.util.HashMap;
import java.util.Map;

public class PushMessageAdapter extends SingleTypeAdapter<PushMessage> {

    public static final String TAG = "PushMessageAdapter";
    Map<String, String> messageMap = new HashMap<String, String>();
    Context appContext;

    public PushMessageAdapter(Context aContext) {
        super(aContext, R.layout.item_push_message);

        appContext = aContext.getApplicationContext();
    }

    @Override
    protected int[] getChildViewIds() {
        int id_message = R.id.tv_message;
        int id_time = R.id.tv_time;
        return new int[] { id_message, id_time };
    }

    @Override
    protected void update(int position, PushMessage item) {
        bindMessage(position, item);
    }

    protected void bindMessage(int position, PushMessage item) {

        setText(0, item.getMessage());
        // The timestamp is multiplied by 1000L to give the milliseconds TimeFormatter takes,
        // computed in long arithmetic.
        setText(1, TimeFormatter.format(item.getTimestamp() * 1000L));
    }
}
