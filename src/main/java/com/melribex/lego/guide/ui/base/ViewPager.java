package com.melribex.lego.guide.ui.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the tabbed screens.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
