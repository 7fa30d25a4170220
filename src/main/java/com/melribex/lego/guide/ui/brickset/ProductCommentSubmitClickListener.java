/*
 * Forwards a click on the post button to ProductCommentActivity.submitComment, which gathers the
 * form and sends it.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;

class ProductCommentSubmitClickListener implements View.OnClickListener {
	
	final ProductCommentActivity activity;

	ProductCommentSubmitClickListener(ProductCommentActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitComment();
	}

}
