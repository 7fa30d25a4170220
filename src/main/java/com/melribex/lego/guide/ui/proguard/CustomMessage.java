/*
 * Holds the text of one push message, set once in the constructor.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * The custom content of a push message.
 */
public class CustomMessage {

	final String content;

	public CustomMessage(String content) {
		this.content = content;
	}
}
