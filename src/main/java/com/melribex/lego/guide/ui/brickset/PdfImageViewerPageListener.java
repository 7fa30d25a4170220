/*
 * Keeps the viewer's page counter in step with swiping: each selected page rewrites tv_indicator
 * as one-based position over image count, so position 4 of 12 reads "5 / 12"; scroll callbacks do
 * nothing.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.view.ViewPager;

import com.melribex.lego.guide.ui.R;

class PdfImageViewerPageListener implements ViewPager.OnPageChangeListener {
	
	final PdfImageViewerActivity activity;
	
	PdfImageViewerPageListener(PdfImageViewerActivity a) {
		activity = a;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
    	activity.viewHelper.setText(R.id.tv_indicator, String.format("%d / %d", position + 1, activity.images.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
