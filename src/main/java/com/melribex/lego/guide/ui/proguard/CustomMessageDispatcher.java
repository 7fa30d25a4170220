/*
 * getInstance creates one instance lazily. dispatch returns false for every message, reporting it
 * as not handled.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;

/**
 * Hands custom push messages on; the app registers no receiver for them, so none is handled.
 */
public class CustomMessageDispatcher {

	private static CustomMessageDispatcher instance = null;

	public static CustomMessageDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new CustomMessageDispatcher();
		}
		return instance;
	}

	public boolean dispatch(CustomMessage message) {
		return false;
	}
}
