package com.melribex.lego.guide.ui.proguard;

public class StringUtils {

	public static boolean isNotEmpty(CharSequence text) {
		return text != null && text.length() > 0;
	}
}
