/*
 * Overrides only touch interception and leaves the pager's other behaviour as it is.
 */
package com.melribex.lego.guide.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of zoomable photos: a zoom gesture can make the pager's touch handling throw, which is
 * ignored here.
 */
public class HackyViewPager extends android.support.v4.view.ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting lets the event go on to the child view, so the photo keeps the
			// gesture.
			return false;
		}
	}
}
