/*
 * Detail screen for one set, looked up locally by the set number in the intent. When the set is
 * found, onCreate fills the header text, thumbnail, like state and rating. It then builds the
 * parts, optional models, images, PDF and comment tabs into a pager and posts a purchase-info
 * query. Like, buy, models and share actions go through listener and handler objects that receive
 * this activity. Sharing exists only for the zh-CN locale: the menu item and shareProduct act only
 * then, and a successful result with request code 301 is logged as a statistics event and handed
 * to ShareManager with a synchronously loaded thumbnail.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.BrickSet;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.Rating;
import com.melribex.lego.entity.SellerOffer;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.base.ProgressDialogHelper;
import com.melribex.lego.guide.ui.model.ModelListFragment;
import com.melribex.lego.guide.ui.proguard.CommonDataDao;
import com.melribex.lego.guide.ui.proguard.DeviceInfo;
import com.melribex.lego.guide.ui.proguard.NameCache;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.ProductDao;
import com.melribex.lego.guide.ui.proguard.ProductDynamicDao;
import com.melribex.lego.guide.ui.proguard.ProductModelDao;
import com.melribex.lego.guide.ui.proguard.ShareManager;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.melribex.lego.guide.ui.share.ShareToDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrickSetInfoActivity extends BaseActivity implements FragmentTabAdapter.OnTabsChangedListener {

    public static final String TAG = "BrickSetInfoActivity";

    public static final String EXTRA_NUMBER = "number";

    /**
     * setNumber comes from the intent; set stays null when no product matches it.
     */
    String setNumber;
    BrickSet set;
    LinearLayout likeLayout;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private FragmentTabAdapter tabsAdapter;
    ProgressDialogHelper loadingDialog;
    private ImageView likeIcon;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brick_set_info);

        // The same default drawable stands in while loading, for an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.brickset_default)
                .showImageForEmptyUri(R.drawable.brickset_default)
                .showImageOnFail(R.drawable.brickset_default)

                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        setNumber = getStringExtra(EXTRA_NUMBER);

        // When set is null, this whole block is skipped, so the tabs, listeners, likeLayout,
        // likeIcon and loadingDialog all stay unset.
        set = ProductDao.findProductWithPartsBySetNumber(this, setNumber);

        if (set != null) {

            // The title shows the name with the product id in parentheses, while tv_number shows
            // the set number.
            setTitle(set.getName() + "(" + set.getProductId() + ")");

            viewHelper.setText(R.id.tv_number, "(" + set.getSetNumber() + ")");
            viewHelper.setText(R.id.tv_theme, NameCache.resolveName(this, set.getTheme()));
            viewHelper.setText(R.id.tv_age_range, set.getAgeRange());
            viewHelper.setText(R.id.tv_year_released, set.getYear());

            viewHelper.setText(R.id.tv_brick_quantity, Integer.toString(set.getPieces()));
            viewHelper.setText(R.id.tv_minifig, Integer.toString(set.getMinifigs()));

            String imageUrl = UrlGenerator.getProductThumbnailUrl(set.getSetNumber());
            ImageView imageView = viewHelper.imageView(R.id.iv_brick_set);
            if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
            }

            viewHelper.onClick(R.id.layout_like, new BrickSetLikeClickListener(this));
            likeLayout = viewHelper.find(R.id.layout_like);
            likeIcon = viewHelper.find(R.id.iv_like);
            // Runs only after likeLayout and likeIcon are found, because updateLikeState uses both
            // without null checks.
            updateLikeState();

            // With no stored rating, the like count shows 0 and the bar shows a full 5.0.
            Rating productRating = ProductDynamicDao.findById(this, set.getProductId());
            RatingBar rateBar  = viewHelper.find(R.id.rb_rate);
            if(productRating != null) {
                viewHelper.setText(R.id.tv_like, Integer.toString(productRating.getLikeCount()));
                rateBar.setRating((float) productRating.getRating());
            } else {
                viewHelper.setText(R.id.tv_like, Integer.toString(0));
                rateBar.setRating(5.0f);
            }

            // Add tabs
            tabsAdapter = new FragmentTabAdapter(this);

            {
                // The parts tab makes BrickGridFragment load product parts by set number. Its
                // label uses the set's stored piece count, while the fragment's own caption
                // reports the sum of the loaded part quantities.
                Bundle args = new Bundle();
                args.putInt(BrickGridFragment.ARG_TYPE, BrickGridFragment.TYPE_PRODUCT);
                args.putString(BrickGridFragment.ARG_DATA_ID, set.getSetNumber());
                String tabName = getString(R.string.tab_parts) + "(" + set.getPieces() + ")";
                tabsAdapter.addTab(tabName, BrickGridFragment.class, args);
            }

            {
                // The models tab and btn_models are added only when at least one model is linked
                // to the set; with none, the tab is absent and the button keeps its layout
                // visibility.
                final List models = ProductModelDao.findBySetNumber(this, set.getSetNumber());
                if (models.size() > 0) {
                    Bundle args = new Bundle();
                    args.putInt(ModelListFragment.ARG_MODE, ModelListFragment.MODE_SET);
                    args.putString(ModelListFragment.ARG_QUERY_DATA, setNumber);

                    String tabName = getString(R.string.tab_models) + "(" + models.size() + ")";
                    tabsAdapter.addTab(tabName, ModelListFragment.class, args);
                    viewHelper.onClick(R.id.btn_models, modelsClickListener).setVisibility(View.VISIBLE);
                }
            }

            {
                Bundle args = new Bundle();
                args.putString(BrickSetImageFragment.ARG_SET_NUMBER, setNumber);

                tabsAdapter.addTab(getString(R.string.tab_images), BrickSetImageFragment.class, args);
            }
            {
                Bundle args = new Bundle();
                // The PDF and comment tabs use different key spellings ("ProductId" and
                // "PRODUCT_ID"); each key has to match what that fragment reads.
                args.putInt("ProductId", set.getProductId());

                tabsAdapter.addTab(getString(R.string.tab_pdfs), BrickSetPdfFragment.class, args);
            }
            {
                Bundle args = new Bundle();
                args.putInt("PRODUCT_ID", set.getProductId());

                tabsAdapter.addTab(getString(R.string.tab_comment), ProductCommentListFragment.class, args);
            }

            tabsAdapter.setOnTabsChangedListener(this);

            tabs = viewHelper.find(R.id.tabs);
            pager = viewHelper.find(R.id.pager);
            pager.setAdapter(tabsAdapter);

            // The offscreen limit equals the tab count (five when the models tab exists), so every
            // tab fragment stays alive once created instead of being rebuilt when swiped away.
            pager.setOffscreenPageLimit(tabsAdapter.getCount());

            tabs.setViewPager(pager);

            // Query purchase info
            loadPurchaseInfo();

            viewHelper.onClick(R.id.btn_buy, new BrickSetInfoBuyClickListener(this));

            // loadingDialog exists only when set was found, and submitLike shows it without a null
            // check.
            loadingDialog = new ProgressDialogHelper(this, R.string.hint_submitting_data);
        }
    }

    /**
     * Needs set, likeLayout and likeIcon to be non-null, so it is valid only after onCreate has
     * found the set.
     */
    final void updateLikeState() {
        // The like control is enabled only while no product-like common-data entry exists for the
        // product. Once the entry exists, it is disabled and shows the orange icon.
        if(CommonDataDao.getProductLike(this, set.getProductId()) == null) {
            likeLayout.setEnabled(true);
            likeIcon.setImageResource(R.drawable.ic_small_like);
        } else {
            likeLayout.setEnabled(false);
            likeIcon.setImageResource(R.drawable.ic_small_like_orange);
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so the listener holds this
     * activity before any of its fields are filled.
     */
    private View.OnClickListener modelsClickListener = new BrickSetModelsClickListener(this);


    /**
     * Shows the progress dialog, then posts the product id, device id, device name, stored session
     * id and locale. The response handler receives this activity; nothing here hides the dialog or
     * refreshes the like state.
     */
    final void submitLike() {
        loadingDialog.show();

        int productId = set.getProductId();
        String deviceId = DeviceInfo.getAndroidId(this);
        String deviceType = DeviceInfo.getDeviceName();
        String sessionId = UserInfo.load(this).getSessionId();


        String postUrl = UrlGenerator.getProductLikeUrl();

        RequestParams params = new RequestParams();
        params.put("product_id", Integer.toString(productId));
        params.put("device_type", deviceType);
        params.put("device_id", deviceId);
        params.put("session_id", sessionId);
        params.put("lang", LocalizedText.detectLocale());

        NetworkManager.client.post(postUrl, params, new BrickSetLikeResponseHandler(this));
        Log.i(TAG, String.format("Add product Like request to queue. URL: %s", postUrl));
    }

    /**
     * Refreshes the tab strip so changed tab titles appear; index and tabName are ignored.
     */
    @Override
    public void onTabsChanged(int index, String tabName) {
        tabs.notifyDataSetChanged();
    }

    /**
     * Starts null and is never assigned within this class.
     */
    SellerOffer sellerOffer = null;

    /**
     * Fire-and-forget query that sends the product id as a string together with the locale; the
     * response goes to a handler that receives this activity.
     */
    private void loadPurchaseInfo() {
        if (set != null) {
            String postUrl = UrlGenerator.getProductPurchaseUrl();
            RequestParams params = new RequestParams();
            params.put("product_id", Integer.toString(set.getProductId()));
            params.put("lang", LocalizedText.detectLocale());
            Log.i(TAG, "post params: " + params.toString());

            NetworkManager.client.post(postUrl, params, new BrickSetPurchaseResponseHandler(this));
            Log.i(TAG, String.format("Add productQueryPurchase request to queue. URL: %s", postUrl));
            Log.i(TAG, String.format("productId: %d", set.getProductId()));
        }
    }

    // Share related

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The share action is added only under the zh-CN locale, with order 100, and is always
        // shown in the action bar.
        if (LocalizedText.detectLocale().equals(LocalizedText.LOCALE_ZH_CN)) {
            MenuItem item = menu.add(0, R.id.action_share_with, 100, R.string.action_share_with);
            item.setIcon(android.R.drawable.ic_menu_share);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share_with:
                shareProduct();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Returns without effect when there is no set or the locale is not zh-CN, and any exception
     * from formatting or showing the dialog is swallowed. Request code 301 must match the case in
     * handleShareResult.
     */
    final void shareProduct() {

        if (set == null) {
            return;
        }

        if (LocalizedText.detectLocale().equals(LocalizedText.LOCALE_ZH_CN)) {

            try {
                int requestCode = 301;
                String text = String.format(getString(R.string.share_hint_product), set.getProductId(), set.getName());
                ShareToDialog.showForResult(this, requestCode, text);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void handleShareResult(int requestCode, int resultCode, Bundle result) {
        // Only RESULT_OK with request code 301 is acted on; any other result is ignored.
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case 301:
                    int shareType = ShareToDialog.getShareType(result);

                    Log.i(TAG, String.format("share product: %d, %d, %s", shareType, set.getProductId(), set.getName()));
                    // Records a statistics event carrying the share type, product id and name,
                    // with a count of 1.
                    StatService.onEvent(this, "share_product", String.format("%d, %d, %s", shareType, set.getProductId(), set.getName()), 1);

                    String url = UrlGenerator.getProductThumbnailUrl(set.getSetNumber());
                    Log.i(TAG, "Image url: " + url);

                    // loadImageSync blocks the calling thread until the thumbnail loads or fails.
                    // A null thumbnail is only logged and still passed on to ShareManager.
                    Bitmap thumb = ImageLoader.getInstance().loadImageSync(url);
                    if (thumb == null) {
                        Log.i(TAG, "product image is null. " + url);
                    }

                    ShareManager.share(this,
                            shareType,
                            String.format(getString(R.string.share_title_product), set.getProductId(), set.getName()),
                            String.format(getString(R.string.share_des_product), set.getProductId(), set.getName()),
                            thumb,
                            getString(R.string.share_apk_link),
                            url);
                    break;
                default:
                    break;
            }
        }
    }
}
