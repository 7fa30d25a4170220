package com.melribex.lego.guide.ui.proguard;

import org.json.JSONObject;

/**
 * Stand-in for the push service's message, under the name the code gives it.
 */
public class UmengMessage {

	public String title;
	public String text;
	public String customContent;
	public int messageId;

	private final JSONObject raw;

	public UmengMessage(JSONObject raw) {
		this.raw = raw;
		title = raw.optString("title");
		text = raw.optString("text");
		customContent = raw.optString("custom");
		messageId = raw.optInt("msg_id");
	}

	public JSONObject getRaw() {
		return raw;
	}
}
