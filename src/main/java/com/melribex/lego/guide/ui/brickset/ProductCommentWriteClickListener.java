/*
 * Opens the comment editor for the fragment's product, or the login screen when no session is
 * stored. A missing UserInfo or an empty session id starts UserLoginActivity with request code 51.
 * Otherwise ProductCommentActivity starts with PRODUCT_ID set to the fragment's productId and
 * request code 202. Both are started through the fragment, so their results return to it.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.user.UserLoginActivity;

class ProductCommentWriteClickListener implements View.OnClickListener{
    final ProductCommentListFragment fragment;

    ProductCommentWriteClickListener(ProductCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        UserInfo userInfo = UserInfo.load(fragment.getActivity());
        if (userInfo == null || TextUtils.isEmpty(userInfo.getSessionId())) {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), UserLoginActivity.class);
            fragment.startActivityForResult(intent, 51);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), ProductCommentActivity.class);
        intent.putExtra("PRODUCT_ID", fragment.productId);
        fragment.startActivityForResult(intent, 202);
    }
}
