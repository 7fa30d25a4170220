/*
 * Shows a grid of parts for either a model or a product, chosen by the TYPE and DATA_ID arguments;
 * each part is an IntPair whose second value is counted as a quantity. onCreate reads the
 * arguments, and onViewCreated binds the views, sizes the columns to the screen and, when a
 * network is available, calls loadBricks. loadBricks reads parts from the local DAOs first and
 * posts a server query only when that list is empty, passing this fragment to the response
 * handler. showBricks, showLoading and showLoadFailed switch visibility between grid, empty text,
 * spinner and retry layout, and showBricks also reports the total part count to the registered
 * CaptionListener.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.ModelInfo;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.CaptionListener;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.proguard.BrickAdapter;
import com.melribex.lego.guide.ui.proguard.ModelDao;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.ProductDao;
import com.melribex.lego.guide.ui.proguard.ScreenUtils;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

import java.util.ArrayList;
import java.util.List;

public class BrickGridFragment extends DialogFragment implements FragmentTabAdapter.CaptionListenerOwner {

    private static final String TAG = "BrickGridFragment";
    /**
     * Argument keys read in onCreate: ARG_TYPE holds one of the TYPE_ constants, and ARG_DATA_ID
     * holds the model filename for TYPE_MODEL or the set number for TYPE_PRODUCT.
     */
    public static final String ARG_DATA_ID = "DATA_ID";

    public static final String ARG_TYPE = "TYPE";

    /**
     * TYPE_NONE, the default, makes loadBricks fall to its default branch and load nothing.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MODEL = 1;
    public static final int TYPE_PRODUCT = 2;

    private int type = TYPE_NONE;
    private String dataId = "";

    private GridView gridView;
    private BrickAdapter adapter;
    private List<IntPair> bricks;
    private TextView emptyView;
    RelativeLayout loadFailedLayout;
    ProgressBar loadingBar;
    /**
     * Set true by showLoading; while it is true, refreshModelBricks and refreshProductBricks post
     * nothing.
     */
    boolean requesting = false;
    /**
     * Set through setListener; while null, showBricks skips the caption update.
     */
    private CaptionListener captionListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt yields 0 (TYPE_NONE) when the key is absent, and getString yields
            // null, which then replaces the empty default of dataId.
            type = args.getInt(BrickGridFragment.ARG_TYPE);
            dataId = args.getString(BrickGridFragment.ARG_DATA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brick_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            gridView = viewHelper.find(R.id.grid);
            emptyView = viewHelper.find(R.id.tv_empty);
            loadFailedLayout = viewHelper.find(R.id.layout_load_failed);
            loadingBar = viewHelper.find(R.id.pb_loading);
            bricks = new ArrayList<IntPair>();
            adapter = new BrickAdapter(getActivity());
            gridView.setAdapter(adapter);

            // Column count is the screen width divided by a fixed 80 with integer division, so a
            // width of 1080 gives 13 columns (13.5 truncated).
            int screenWidth = ScreenUtils.getScreenWidth(getActivity());
            int img_size = 80;
            int nColumns = screenWidth / img_size;
            gridView.setNumColumns(nColumns);
            Log.i(TAG, "gridView.setNumColumns(): " + nColumns);

            // Without a network loadBricks is skipped entirely, including the local DAO lookup.
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(activity);
            if (activity != null && isNetworkAvailable) {
                loadBricks();
            }

            gridView.setOnItemClickListener(new BrickGridItemClickListener(this));
            loadFailedLayout.setOnClickListener(new BrickGridRetryClickListener(this));
        }
    }

    /**
     * Local-first load: model parts come from ModelDao by filename and product parts from
     * ProductDao by set number. A non-empty list is shown at once, while an empty one triggers the
     * matching network refresh. Any exception is swallowed and shown as an empty grid, which also
     * sets the caption count to 0.
     */
    final void loadBricks() {
        try {
            switch (type) {
                case TYPE_MODEL: {
                    List<IntPair> bricks = ModelDao.getPartsByFilename(getActivity(), dataId);
                    if (bricks.isEmpty()) {
                        refreshModelBricks();
                        break;
                    }
                    showBricks(bricks);
                    break;
                }
                case TYPE_PRODUCT: {
                    List<IntPair> bricks = ProductDao.getProductParts(getActivity(), dataId);
                    if (bricks.isEmpty()) {
                        refreshProductBricks();
                        break;
                    }
                    showBricks(bricks);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            showBricks(new ArrayList<IntPair>());
        }
    }

    /**
     * Posts a query only when no request is marked in flight and the set number resolves to a
     * product; otherwise it returns without touching the views. showLoading runs before the post,
     * so the spinner is up and the flag is set before the handler can respond.
     */
    private void refreshProductBricks() {
        Log.i(TAG, "refreshProductBricks()");

        if (!requesting) {
            SetInfo product = ProductDao.findProductBySetNumber(getActivity(), dataId);
            if (product != null) {

                int productId = product.getProductId();
                showLoading();

                String postUrl = UrlGenerator.getProductQueryUrl();

                RequestParams params = new RequestParams();
                // The server query sends the stored set number and the detected locale; productId
                // is only logged.
                params.put("set_number", product.getSetNumber());
                params.put("lang", LocalizedText.detectLocale());

                Log.i(TAG, "post params: " + params.toString());
                NetworkManager.client.post(postUrl, params, new BrickGridProductQueryHandler(this));
                Log.i(TAG, String.format("Add request to queue. URL: %s", postUrl));
                Log.i(TAG, String.format("Product Id: %d", productId));
            }
        }
    }

    /**
     * Hands the list to the adapter, hides the spinner and the retry layout, and shows either the
     * grid or the empty text depending on whether the list has entries. The caption total sums
     * every entry's second value, so entries with quantities 2 and 3 give "(5)" after the parts
     * tab label.
     */
    void showBricks(List<IntPair> bricks) {
        adapter.setItems(bricks);
        loadFailedLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        if (emptyView != null) {
            emptyView.setVisibility(bricks.size() > 0 ? View.GONE : View.VISIBLE);
        }
        gridView.setVisibility(bricks.size() != 0 ? View.VISIBLE : View.GONE);

        // getString needs an attached fragment, so a detached fragment skips the caption.
        if (captionListener != null && getActivity() != null) {
            int totalCount = 0;
            for (int i = 0; i < bricks.size(); i++) {
                IntPair brickInfo = bricks.get(i);
                totalCount += brickInfo.getSecond();
            }

            String caption = String.format("%s (%d)", getString(R.string.tab_parts), totalCount);
            Log.i(TAG, "Update caption : " + caption);
            captionListener.onCaptionChanged(this, caption);
        }
    }

    /**
     * Mirrors the product path, but it looks the model up by filename and sends its numeric model
     * id; the model name is only logged.
     */
    private void refreshModelBricks() {
        Log.i(TAG, "refreshModelBricks()");

        if (!requesting) {
            ModelInfo model = ModelDao.getModelByFilename(getActivity(), dataId);
            if (model != null) {

                int modelId = model.getModelId();
                showLoading();

                String postUrl = UrlGenerator.getModelQueryUrl();

                RequestParams params = new RequestParams();
                params.put("model_id", modelId);
                params.put("lang", LocalizedText.detectLocale());

                Log.i(TAG, "post params: " + params.toString());
                NetworkManager.client.post(postUrl, params, new BrickGridModelQueryHandler(this));
                Log.i(TAG, String.format("Add request to queue. URL: %s", postUrl));
                Log.i(TAG, String.format("Model Name: %s", model.getName()));
            }
        }
    }

    /**
     * Shows only the retry layout. Every view is null-checked, so it also works before
     * onViewCreated has bound them; the requesting flag is left unchanged.
     */
    public void showLoadFailed() {
        if (loadFailedLayout != null) {
            loadFailedLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a request in flight and shows only the spinner. The views are used without null
     * checks, so this must run after onViewCreated has bound them.
     */
    public void showLoading() {
        requesting = true;
        loadFailedLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }


    /**
     * Stores the listener for later caption updates; passing null turns them off.
     */
    @Override
    public void setListener(CaptionListener listener) {
        captionListener = listener;
    }

}
