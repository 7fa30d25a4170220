/*
 * Keeps the viewer's page indicator in step with the pager. When a page is selected, tv_indicator
 * shows a one-based position over the image count, so position 0 of 5 images reads "1 / 5". Scroll
 * progress and scroll state changes are ignored.
 */
package com.melribex.lego.guide.ui.brickset;

import android.support.v4.view.ViewPager;

import com.melribex.lego.guide.ui.R;

class BrickSetImageViewerPageListener implements ViewPager.OnPageChangeListener{
    final BrickSetImageViewerActivity activity;

    BrickSetImageViewerPageListener(BrickSetImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        return;
    }

    @Override
    public void onPageSelected(int position) {
        activity.viewHelper.setText(R.id.tv_indicator,
                String.format("%d / %d", position + 1, activity.images.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
