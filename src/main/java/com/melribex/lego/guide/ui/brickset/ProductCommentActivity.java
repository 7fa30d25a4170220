/*
 * Lets the user rate and comment on one product. onCreate resolves the product id from the intent
 * through ProductDao and closes the screen when no product matches; otherwise the post button
 * triggers submitComment. That method gathers the comment text, star rating, device details,
 * session id and locale into a form post sent through the shared NetworkManager client, and
 * ProductCommentSubmitHandler receives the reply with this activity.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.ProgressDialogHelper;
import com.melribex.lego.guide.ui.proguard.DeviceInfo;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.ProductDao;
import com.melribex.lego.guide.ui.proguard.ToastUtils;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

public class ProductCommentActivity extends BaseActivity {
	
	private static final String TAG = "ProductCommentActivity";
	
	public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";
	
	private int productId;
	private SetInfo product;
	ProgressDialogHelper progressDialog;
	Button postButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_comment);
		
		progressDialog = new ProgressDialogHelper(this, R.string.hint_submitting_data);
		
		productId = getIntExtra(EXTRA_PRODUCT_ID);
		Log.i(TAG, String.format("productId: %d", productId));
		
		// find product
		product = ProductDao.findProductById(this, productId);
		// On an unknown id the screen finishes and postButton stays null, so no submit path is
		// wired.
		if (product == null) {
			ToastUtils.showToast(this, "Invalid product id");
			finish();
		} else {
			setTitle(product.getName());
			
			postButton = viewHelper.find(R.id.btn_post);
			viewHelper.onClick(R.id.btn_post, new ProductCommentSubmitClickListener(this));
		}
	}

	final void submitComment() {
		// The button is disabled and the progress dialog shown before the request is queued, so
		// further taps cannot send another post meanwhile.
		postButton.setEnabled(false);
		progressDialog.show();
		
		EditText editComment = viewHelper.find(R.id.et_comment);
		RatingBar ratingBar = viewHelper.find(R.id.rating_bar);
		String comment = editComment.getText().toString();
		float rating = ratingBar.getRating();

		String deviceId = DeviceInfo.getAndroidId(this);
		String deviceType = DeviceInfo.getDeviceName();
		String sessionId = UserInfo.load(this).getSessionId();
		
		// Add comment to server
		String url = UrlGenerator.getProductCommentUrl();
		RequestParams params = new RequestParams();
		// All values go as strings; a rating of 3.5 stars is sent as "3.5".
		params.put("product_id", Integer.toString(productId));
		params.put("rating", Float.toString(rating));
		params.put("comment", comment);
		params.put("device_type", deviceType);
		params.put("device_id", deviceId);
		params.put("session_id", sessionId);
		params.put("lang", LocalizedText.detectLocale());
		Log.i(TAG, String.format("post comment for product: %d", productId));
		// The post is asynchronous; this method returns once the request is queued.
		NetworkManager.client.post(url, params, new ProductCommentSubmitHandler(this));
		Log.i(TAG, String.format("Add product Comment request to queue. URL: %s", url));
	}

}
