/*
 * Shows a staggered grid of product images for the set number given in the fragment arguments.
 * onViewCreated binds the views and adapter and, when a network is available, calls loadImages.
 * loadImages switches to the spinner and posts an image query whose handler receives this
 * fragment. The requesting flag blocks further posts while it is true, and showLoadFailed switches
 * the screen to the retry layout. The images list and captionListener are package-visible, and
 * this class itself never reads them.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.loopj.android.http.RequestParams;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.ProductImage;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.CaptionListener;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.proguard.BrickSetSmallImageAdapter;
import com.melribex.lego.guide.ui.proguard.NetworkManager;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;

import java.util.ArrayList;

public class BrickSetImageFragment extends DialogFragment implements FragmentTabAdapter.CaptionListenerOwner {

    public static final String TAG = "BrickSetImageFragment";
    /**
     * Argument key for the set number; when the key is absent, getString leaves setNumber null.
     */
    public static final String ARG_SET_NUMBER = "SetNumber";

    StaggeredGridView imageGrid;
    BrickSetSmallImageAdapter adapter;
    private String setNumber;
    ArrayList<com.melribex.lego.entity.ProductImage> images;
    TextView emptyView;
    RelativeLayout loadFailedLayout;
    ProgressBar loadingBar;
    /**
     * Set true at the start of each accepted loadImages call and never cleared within this class.
     */
    boolean requesting = false;
    CaptionListener captionListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            setNumber = args.getString(BrickSetImageFragment.ARG_SET_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brickset_image_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            imageGrid = viewHelper.find(R.id.grid);
            emptyView = viewHelper.find(R.id.tv_empty);
            loadFailedLayout = viewHelper.find(R.id.layout_load_failed);
            loadingBar = viewHelper.find(R.id.pb_loading);
            images = new ArrayList<com.melribex.lego.entity.ProductImage>();
            adapter = new BrickSetSmallImageAdapter(getActivity());
            imageGrid.setAdapter(adapter);

            // Without a network no query is sent and the views stay as inflated.
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(activity);
            if (activity != null && isNetworkAvailable) {
                loadImages();
            }

            imageGrid.setOnItemClickListener(new BrickSetImageItemClickListener(this));
            loadFailedLayout.setOnClickListener(new BrickSetImageRetryClickListener(this));
        }
    }

    /**
     * Does nothing while a request is marked in flight. Otherwise it sets the flag first, so a
     * retry click during the request posts nothing, then shows only the spinner. It posts the set
     * number, a timestamp of "0" and the locale. Unlike the parts grid there is no local lookup,
     * and images always come from the server.
     */
    final void loadImages() {
        Log.i(TAG, "refreshImages");

        if (!requesting) {

            requesting = true;

            loadFailedLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);

            String postUrl = UrlGenerator.getProductImageQueryUrl();
            // The result of this call is discarded; the locale actually sent is read again below.
            LocalizedText.detectLocale();

            RequestParams params = new RequestParams();
            params.put("set_number", setNumber);
            params.put("timestamp", "0");
            params.put("lang", LocalizedText.detectLocale());

            Log.i(TAG, "post params: " + params.toString());
            NetworkManager.client.post(postUrl, params, new BrickSetImageQueryHandler(this));
            Log.i(TAG, String.format("Add productQueryImage request to queue. URL: %s", postUrl));
            Log.i(TAG, String.format("Product Number: %s", setNumber));
        }
    }

    /**
     * Shows only the retry layout. Each view is null-checked, so it works even if onViewCreated
     * never bound them; requesting is left unchanged.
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
        if (imageGrid != null) {
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the listener; this class never calls it.
     */
    @Override
    public void setListener(CaptionListener listener) {
        captionListener = listener;
    }
}
