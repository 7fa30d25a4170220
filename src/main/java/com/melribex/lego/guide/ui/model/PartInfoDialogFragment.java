/*
 * Shows one LEGO part in a dialog: its name, labels for part id, design id, category and colour,
 * and an image loaded from a URL built from the part id. A part with an empty name is first
 * fetched as JSON from the server and replaced before the image load; otherwise the image loads at
 * once. The part comes in through the constructor, or after the system re-creates the fragment,
 * from its saved id through PartDao. The image, loading bar and failure text are switched so only
 * one shows at a time.
 */
package com.melribex.lego.guide.ui.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melribex.lego.entity.LDrawColor;
import com.melribex.lego.entity.Part;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.DialogFactory;
import com.melribex.lego.guide.ui.base.FlowLayout;
import com.melribex.lego.guide.ui.base.ViewAccessor;
import com.melribex.lego.guide.ui.proguard.ColorPalette;
import com.melribex.lego.guide.ui.proguard.PartDao;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

public class PartInfoDialogFragment extends DialogFragment {

	private static final String TAG = "PartInfoDialog";
	/**
	 * One client shared by every dialog of this class.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	
	protected ViewAccessor partInfoView;
	private ImageView imageView;
	private ProgressBar loadingBar;
	private TextView failedText;

	Part part;
	DisplayImageOptions imageOptions;
	
	public PartInfoDialogFragment() {
	}
	
	/**
	 * This part is not in the arguments bundle, so onSaveInstanceState stores its id for
	 * re-creation.
	 */
	public PartInfoDialogFragment(Part part) {
		this.part = part;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made again by the system (a rotation, say): the part is read back by its saved id.
		if (part == null && savedInstanceState != null) {
			part = PartDao.getPartByPartId(getActivity(), savedInstanceState.getInt("part_id"));
		}
		
		// The default part drawable is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.part_large_default)
			.showImageForEmptyUri(R.drawable.part_large_default)
			.showImageOnFail(R.drawable.part_large_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the system re-creates the dialog without the constructor
		// argument.
		outState.putInt("part_id", part.getPartId());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog dlg = null;
		Activity context = getActivity();
		// Without an activity or a part, no dialog is built and null is returned.
		if(context!=null && part!=null) {
			dlg = DialogFactory.createDialog(getActivity());
			LayoutInflater inflater = (LayoutInflater)context.getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_part_info, null);
			dlg.setView(layout);
			
			partInfoView = new ViewAccessor(layout);
			imageView = partInfoView.find(R.id.iv_part);
			loadingBar = partInfoView.find(R.id.pb_loading);
			failedText = partInfoView.find(R.id.tv_failed);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere in the layout closes the dialog; the state-loss variant
					// allows this even after the activity has saved its state.
					dismissAllowingStateLoss();
				}
			});
			
			// if part name is empty, means we should download the part meta from server again.
			if(TextUtils.isEmpty(part.getName())) {
				// Only the loading bar shows while the part info downloads.
				partInfoView.setVisibility(R.id.tv_failed, View.INVISIBLE);
				partInfoView.setVisibility(R.id.iv_part, View.INVISIBLE);
				partInfoView.setVisibility(R.id.pb_loading, View.VISIBLE);
				
				Log.i(TAG, String.format("Downloading part info: %d", part.getPartId()));
				String url = UrlGenerator.getPartInfoUrl(part.getPartId());
				
				httpClient.get(url, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
						Log.i(TAG, "Downloaded part info.");
						// The fetched part replaces the current one before its details and image
						// are shown; a null body leaves the loading bar showing.
						if(json != null) {
							part = new Part();
							part.fromJson(json);
							loadPartImage();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						loadingBar.setVisibility(View.INVISIBLE);
						failedText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A failure with a non-JSON body goes to the JSON failure handler, so both
						// show the failure text.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
			} else{
				loadPartImage();
			}
		}
		
		return dlg;
	}

	/**
	 * Fills in name and labels, then loads the image for the part id; the listener keeps just one
	 * of loading bar, image and failure text visible.
	 */
	final void loadPartImage() {
		showPartDetails();
		String url = UrlGenerator.getTransformUrl(part.getPartId());
		Log.i(TAG, "Downloading: " + url);
		// The image load is skipped when the layout has no image view or the URL is empty.
		if(partInfoView.imageView(R.id.iv_part)!=null && !TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String url, View view) {
					loadingBar.setVisibility(View.VISIBLE);
					failedText.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onLoadingComplete(String url, View view,
						Bitmap bitmap) {
					loadingBar.setVisibility(View.INVISIBLE);
					failedText.setVisibility(View.INVISIBLE);
					
					// A completed load with no bitmap is shown as a failure.
					if(bitmap==null) {
						imageView.setVisibility(View.INVISIBLE);
						failedText.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.VISIBLE);
						failedText.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onLoadingFailed(String url, View view,
						FailReason failure) {
					loadingBar.setVisibility(View.INVISIBLE);
					failedText.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	private void showPartDetails() {
		partInfoView.setText(R.id.tv_part_name, part.getName());
		
		FlowLayout layout = partInfoView.find(R.id.layout_part_info);
		ArrayList<String> labels = new ArrayList<String>();
		// Labels in order: part id, design id, category, then the colour name when ColorPalette
		// knows the colour id.
		labels.add(Integer.toString(part.getPartId()));
		labels.add(Integer.toString(part.getDesignId()));
		labels.add(part.getCategory());
		LDrawColor color = ColorPalette.getColor(part.getColorId());
		if(color!=null)
			labels.add(color.getLegoName());
		
		addLabels(layout, labels);
	}
	
	/**
	 * Adds one styled TextView per label, sized to its text, to the flow layout; a detached
	 * fragment adds none.
	 */
	private void addLabels(FlowLayout layout, ArrayList<String> labels) {
		for(String text : labels) {
			if(getActivity()!=null){
				TextView label = new TextView(getActivity(), null, R.style.labelTextStyle);
				label.setText(text);
				label.setTextColor(getResources().getColor(R.color.list_label_text));
				// getDimension returns pixels, so the size is applied in pixel units and not
				// scaled again.
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.list_label_text_size));
				label.setBackgroundColor(0xffE0E0E0);
				// Padding is in raw pixels.
				label.setPadding(5, 5, 5, 5);
				
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
				layout.addView(label, params);
			}
		}
	}
}
