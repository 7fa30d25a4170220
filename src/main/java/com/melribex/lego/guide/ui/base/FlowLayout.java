/*
 * onMeasure and onLayout walk the non-gone children with the same wrapping rule, so the laid-out
 * positions match the measured size. SPACING pixels separate the children within a row and the
 * rows from each other.
 */
package com.melribex.lego.guide.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one does not fit.
 */
public class FlowLayout extends ViewGroup {

	private static final int SPACING = 4;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width nothing ever wraps, and the view reports the width of its
		// single row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x > 0 keeps a child wider than maxWidth on a row of its own instead of wrapping
			// before it. For example, with maxWidth 100 and three children 40 wide: 0+40 fits,
			// 44+40=84 fits, and 88+40=128 wraps to a new row.
			if (bounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			x += w + SPACING;
			width = Math.max(width, x - SPACING);
			lineHeight = Math.max(lineHeight, h);
		}
		int measuredWidth = bounded ? MeasureSpec.getSize(widthMeasureSpec) : width + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(measuredWidth,
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This is the right edge in local coordinates; because x starts at the left padding, it
		// matches the inner width used in onMeasure.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + SPACING;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
