package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the social-share service's image: keeps its URL.
 */
public class UMImage {

	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
