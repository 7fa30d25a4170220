/*
 * Handles push messages from the Umeng message library for HomeActivity. A custom message is
 * wrapped in a CustomMessage and handed to the CustomMessageDispatcher singleton. A notification
 * message first gets the library's default handling and is then stored as a PushMessage through
 * PushMessageDao.
 */
package com.melribex.lego.guide.ui;

import android.content.Context;

import com.melribex.lego.entity.PushMessage;
import com.melribex.lego.guide.ui.proguard.CustomMessage;
import com.melribex.lego.guide.ui.proguard.CustomMessageDispatcher;
import com.melribex.lego.guide.ui.proguard.PushMessageDao;
import com.melribex.lego.guide.ui.proguard.UmengMessage;
import com.umeng.message.UmengMessageHandler;

class PushMessageHandler extends UmengMessageHandler {

    final HomeActivity activity;

    PushMessageHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dealWithCustomMessage(Context context, UmengMessage msg) {
        CustomMessage customMessage = new CustomMessage(msg.customContent);
        if (CustomMessageDispatcher.getInstance(context).dispatch(customMessage)) {
            return;
        }
    }

    @Override
    public void dealWithNotificationMessage(Context context, UmengMessage msg) {
        // The library's own notification handling runs before the message is copied and saved
        // locally.
        super.dealWithNotificationMessage(context, msg);

        PushMessage message = new PushMessage();
        message.setTitle(msg.title);
        message.setMessage(msg.text);
        message.setId(msg.messageId);
        // The whole raw payload is kept as text next to the extracted title, text and id.
        message.setRawJson(msg.getRaw().toString());
        // The timestamp is in whole seconds, with the remainder dropped: 5,999 ms becomes 5.
        message.setTimestamp(System.currentTimeMillis() / 1000);

        PushMessageDao.insert(context, message);
    }
}
