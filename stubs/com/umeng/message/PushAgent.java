package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push service's agent: no server; it keeps the registered handler so that a
 * message can be handed to it.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}
}
