/*
 * Opens the full-screen image viewer for a tapped grid item. The intent carries the tapped
 * position and the fragment's whole images list as parcelables. The grid adapter is filled from
 * that same list, so the position indexes the entry that was tapped.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melribex.lego.entity.ProductImage;

class BrickSetImageItemClickListener implements AdapterView.OnItemClickListener{
    final BrickSetImageFragment fragment;
    BrickSetImageItemClickListener(BrickSetImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        ProductImage image = (ProductImage)parent.getAdapter().getItem(position);
        Intent intent = new Intent(fragment.getActivity(), BrickSetImageViewerActivity.class);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("image_list", fragment.images);
        fragment.startActivity(intent);
    }
}
