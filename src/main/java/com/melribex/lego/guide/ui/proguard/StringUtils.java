/*
 * Null-tolerant text helpers.
 */
package com.melribex.lego.guide.ui.proguard;

public class StringUtils {

	public static boolean isNotEmpty(CharSequence text) {
		return text != null && text.length() > 0;
	}

	/** The part of an e-mail address before the '@' ("" for null). */
	public static String toDisplayName(String email) {
		if (email == null) return "";
		int at = email.indexOf('@');
		// Checking at > 0 means that "@host", or text with no '@', comes back whole.
		return at > 0 ? email.substring(0, at) : email;
	}
}
