/*
 * Opens the seller's purchase link when the buy button is tapped. The tap is first counted as a
 * product_purchase event carrying the product id, and then the URL is opened through an
 * ACTION_VIEW intent. Any exception while parsing or starting it is dropped, so a link that no app
 * can open leaves the screen unchanged.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;

class BrickSetInfoBuyClickListener implements View.OnClickListener{
    final BrickSetInfoActivity activity;

    BrickSetInfoBuyClickListener(BrickSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A tap does nothing while sellerOffer is null.
        if (activity.sellerOffer != null) {
            StatService.onEvent(activity, "product_purchase", Integer.toString(activity.set.getProductId()), 1);
            try {
                Log.i("BrickSetInfoActivity", "Buy clicked: " + activity.sellerOffer.getPurchaseUrl());
                Uri uri = Uri.parse(activity.sellerOffer.getPurchaseUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
