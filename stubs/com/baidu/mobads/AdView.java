package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner: a plain empty view, no network.
 */
public class AdView extends FrameLayout {

	public AdView(Context context, String placeId) {
		super(context);
	}
}
