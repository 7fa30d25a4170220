/*
 * Maps the two pull gestures of the comment list: pulling down calls refreshComments and pulling
 * up calls loadMoreComments on the fragment. Which gestures are possible follows the pull mode
 * that the comment query handler sets.
 */
package com.melribex.lego.guide.ui.brickset;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ProductCommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
    final ProductCommentListFragment fragment;

    ProductCommentRefreshListener(ProductCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refreshComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMoreComments();
    }
}
