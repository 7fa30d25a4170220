package com.melribex.lego.guide.ui.proguard;

import java.util.Map;

/**
 * Stand-in for the feedback service's contact info, under the name the code gives it.
 */
public class FeedbackUserInfo {

	private Map<String, String> extra;

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}
}
