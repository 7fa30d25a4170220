package com.baidu.mobads;

/**
 * Stand-in for the ad service's settings: keeps the keywords, sends nothing.
 */
public class AdSettings {

	static String[] keys;

	public static void setKey(String[] keys) {
		AdSettings.keys = keys;
	}
}
