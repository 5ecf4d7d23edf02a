/*
 * Builds a horizontally scrolling row with one inflated carousel cell per JSON item of the block's
 * CarouselBlockData. Each cell is filled from its item's string and boolean fields, then starts
 * its cached-image load. Each cell also holds this controller, whose factory is reachable through
 * getFactory.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mirabex.tunekast3.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lays a carousel block's cells side by side.
 */
public class CarouselBlockController {

    private final BlockFactory factory;

    public CarouselBlockController(BlockFactory factory) {
        this.factory = factory;
    }

    public BlockFactory getFactory() {
        return factory;
    }

    /**
     * The block's data must be a CarouselBlockData, or the cast below throws ClassCastException. A
     * key missing from an item gives "" through optString and false through optBoolean.
     */
    public View build(Block block) {
        Context context = factory.getMainActivity();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        // HorizontalScrollView takes a single direct child, so the cells go into this LinearLayout
        // rather than into the scroll view.
        scrollView.addView(row);
        JSONArray items = ((CarouselBlockData) block.getData()).getItems();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            VerticalViewCarouselCell cell = factory.inflate(R.layout.vertical_view_carousel_cell, block);
            cell.setCarouselController(this);
            cell.setTitleText(item.optString("title"));
            // The index is zero-based, so for three items the second cell gets (2, 3); the tests
            // read "1 / 3" on the first.
            cell.setCounterText(i + 1, items.length());
            cell.setUrl(item.optString("url"));
            cell.setDestType(item.optString("dest_type"));
            cell.setLine1(item.optString("line1"));
            cell.setNextScreenTitle(item.optString("next_screen_title"));
            cell.setImgUrl(item.optString("image_url"));
            cell.setImgMd5(item.optString("image_md5"));
            cell.setImageLogicalName(item.optString("image_name"));
            cell.setPauseAudio(item.optBoolean("pause_audio"));
            // This runs after the url, md5 and image name are set, because the load reads them.
            cell.loadImageFromCache();
            row.addView(cell);
        }
        return scrollView;
    }
}
