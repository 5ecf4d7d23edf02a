/*
 * Turns each main-screen block into its view, choosing the layout by the block's type name.
 * Current-playing blocks become a cell bound to their item, and carousels go to a carousel
 * controller. Every other type, weather and traffic included, becomes a generic cell filled from
 * the block's JSON object. Cells are inflated from the main activity and given the shared
 * controller before they initialize.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.LayoutInflater;
import android.view.View;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

import org.json.JSONObject;

/**
 * Builds the view of each block of the main screen.
 */
public class BlockFactory {

    public static final int ITEM_CURRENT_PLAYING = 10;
    public static final int ITEM_CAROUSEL = 11;
    public static final int ITEM_WEATHER = 12;
    public static final int ITEM_TRAFFIC = 13;
    public static final int ITEM_MORE = 14;

    private final VerticalUiController verticalUi;

    public BlockFactory(VerticalUiController verticalUi) {
        this.verticalUi = verticalUi;
    }

    public static int getItemTypeFromLocalId(String localId) {
        // Unknown names fall to ITEM_MORE, so a new block type shows as a generic cell; a null
        // name throws NullPointerException.
        switch (localId) {
            case "current_playing":
                return ITEM_CURRENT_PLAYING;
            case "carousel":
                return ITEM_CAROUSEL;
            case "weather":
                return ITEM_WEATHER;
            case "traffic":
                return ITEM_TRAFFIC;
            default:
                return ITEM_MORE;
        }
    }

    public VerticalUiController verticalUi() {
        return verticalUi;
    }

    public MainActivity getMainActivity() {
        return verticalUi.getMainActivity();
    }

    public View build(Block block) {
        switch (getItemTypeFromLocalId(block.getType())) {
            case ITEM_CURRENT_PLAYING:
                VerticalViewCurrentPlayingCell currentPlayingCell =
                        inflate(R.layout.vertical_view_current_playing_cell, block);
                currentPlayingCell.setDisplayableItem((CurrentMasterFactory.CurrentPlayingDisplayableItem) block.getData());
                return currentPlayingCell;
            case ITEM_CAROUSEL:
                return new CarouselBlockController(this).build(block);
            // Weather and traffic land here too. The cast holds because the parser keeps the raw
            // JSON object for every type except current-playing and carousel. Absent keys fill the
            // cell with empty strings.
            default:
                VerticalViewMoreCell moreCell = inflate(R.layout.vertical_view_more_cell, block);
                JSONObject item = (JSONObject) block.getData();
                moreCell.setUrl(item.optString("url"));
                moreCell.setSrcUrl(item.optString("src_url"));
                moreCell.setDestType(item.optString("dest_type"));
                moreCell.setLine1(item.optString("line1"));
                moreCell.setLine2(item.optString("line2"));
                moreCell.setNextScreenTitle(item.optString("next_screen_title"));
                moreCell.setImgUrl(item.optString("image_url"));
                moreCell.setImgMd5(item.optString("image_md5"));
                // Marked ready only after every field is set.
                moreCell.setReady(true);
                return moreCell;
        }
    }

    /**
     * Inflates a cell's layout, hands the cell the controller, the block and its analytics event,
     * and initializes it.
     */
    @SuppressWarnings("unchecked")
    <T extends VerticalItemView> T inflate(int layout, Block block) {
        // With no parent, the layout's root is returned unattached; a root of the wrong class
        // fails with ClassCastException.
        T cell = (T) LayoutInflater.from(getMainActivity()).inflate(layout, null, false);
        cell.controller = verticalUi;
        cell.data = block;
        cell.analyticsEvent = block.getAnalyticsEvent();
        // Runs last, so initialization can use the controller, block and event set above.
        cell.initialize();
        return cell;
    }
}
