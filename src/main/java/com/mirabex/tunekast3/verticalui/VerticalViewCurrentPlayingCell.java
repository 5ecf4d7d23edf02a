/*
 * Shows the now-playing item's image. A tap on the cell or on the image sends the same click
 * broadcast the carousel cells use, filled from the current displayable item. setDisplayableItem
 * supplies that item and clearBlockData drops it. While no item is set, a tap does nothing.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {
    /**
     * May be null; the click listener checks it before building the broadcast.
     */
    private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem;
    private ImageView imageView;

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewCurrentPlayingCell(Context context) {
        super(context);
    }

    public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem item) {
        displayableItem = item;
    }

    @Override
    public void initialize() {
        super.initialize();
        imageView = findViewById(R.id.currentMasterImageView);
        // A clickable child takes its own touches, so the image gets the same listener; without
        // it, taps on the image would never reach the cell's listener.
        imageView.setClickable(true);
        setClickable(true);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at tap time, so swapping it with setDisplayableItem changes
                // later broadcasts without reattaching listeners.
                if (displayableItem != null) {
                    Intent localBroadcastIntent = new Intent();
                    localBroadcastIntent.setAction("com.mirabex.WIXVFM.sliderOrCurrentMasterItemClicked");
                    localBroadcastIntent.putExtra("action_type", displayableItem.playDisplayableGetCellAtmType());
                    localBroadcastIntent.putExtra("action_url", displayableItem.playDisplayableGetCellAtmUrl());
                    localBroadcastIntent.putExtra("line1", displayableItem.playDisplayableGetTitle());
                    // Here line2 is the item's description, while the carousel cell sends its
                    // next-screen title.
                    localBroadcastIntent.putExtra("line2", displayableItem.playDisplayableGetDescription());
                    localBroadcastIntent.putExtra("img_url", displayableItem.playDisplayableGetCellImageUrl());
                    localBroadcastIntent.putExtra("img_md5", displayableItem.playDisplayableGetCellImageMd5());
                    if (analyticsEvent != null && analyticsEvent.supported())
                        localBroadcastIntent.putExtra("com.mirabex.WIXVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localBroadcastIntent);
                }
            }
        };
        setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        displayableItem = null;
    }
}
