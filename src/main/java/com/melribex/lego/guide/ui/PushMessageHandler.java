package com.melribex.lego.guide.ui;

import android.content.Context;

import com.melribex.lego.entity.ProductLabel;
import com.melribex.lego.guide.ui.proguard.CustomMessage;
import com.melribex.lego.guide.ui.proguard.CustomMessageDispatcher;
import com.melribex.lego.guide.ui.proguard.PushMessageDao;
import com.melribex.lego.guide.ui.proguard.UmengMessage;
import com.umeng.message.UmengMessageHandler;

/**
 * Custom messages are only dispatched, and notification messages are also saved through
 * PushMessageDao.
 */
class PushMessageHandler extends UmengMessageHandler {

    final HomeActivity activity;

    PushMessageHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dealWithCustomMessage(Context context, UmengMessage msg) {
        CustomMessage customMessage = new CustomMessage(msg.customContent);
        // Nothing is stored for a custom message, whether or not dispatch handles it.
        if (CustomMessageDispatcher.getInstance(context).dispatch(customMessage)) {
            return;
        }
    }

    @Override
    public void dealWithNotificationMessage(Context context, UmengMessage msg) {
        // The default notification handling runs before the message is saved.
        super.dealWithNotificationMessage(context, msg);

        ProductLabel productLabel = new ProductLabel();
        productLabel.setName(msg.title);
        productLabel.setCode(msg.text);
        productLabel.setId(msg.messageId);
        // Keeps the string form of the raw message.
        productLabel.setLabel(msg.getRaw().toString());
        // Stored in seconds since the epoch, not milliseconds.
        productLabel.setTimestamp(System.currentTimeMillis() / 1000);

        PushMessageDao.insert(context, productLabel);
    }
}
