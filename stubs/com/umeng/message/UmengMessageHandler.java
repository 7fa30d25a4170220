package com.umeng.message;

import android.content.Context;

import com.melribex.lego.guide.ui.proguard.UmengMessage;

/**
 * Stand-in for the push service's message handler: a message is handed to it by the push agent's holder.
 */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UmengMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UmengMessage msg) {
	}
}
