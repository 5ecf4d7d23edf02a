/*
 * Turns the parts of the station config into the app's objects: the profile, a theme of colours
 * and one bold font, the main-screen blocks and the optional ad video. Required keys are read with
 * the throwing getters, so a missing one raises JSONException for the caller.
 */
package com.mirabex.tunekast3.parsers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseIntArray;

import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AnalyticsEvent;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.ui.utils.CustomFont;
import com.mirabex.tunekast3.verticalui.Block;
import com.mirabex.tunekast3.verticalui.BlockFactory;
import com.mirabex.tunekast3.verticalui.CarouselBlockData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses the station config into the app's objects.
 */
public class ParserFactory {

    public StationProfile parseStationProfile(JSONObject json) throws JSONException {
        return new StationProfile(json.getString("weather_url"), json.getString("traffic_url"));
    }

    public UiManager parseUiManager(JSONObject json) throws JSONException {
        SparseIntArray colors = new SparseIntArray();
        JSONObject colorsJson = json.getJSONObject("colors");
        for (Iterator<String> ids = colorsJson.keys(); ids.hasNext(); ) {
            String id = ids.next();
            // Keys must be integer strings and values colours that parseColor accepts, or an
            // unchecked exception escapes; {"3": "#FF0000"} maps id 3 to opaque red.
            colors.put(Integer.parseInt(id), Color.parseColor(colorsJson.getString(id)));
        }
        // The bold font is the only one passed, so it becomes font 0 of the theme.
        CustomFont boldFont = new CustomFont(Typeface.DEFAULT_BOLD, (float) json.getDouble("bold_font_scale"));
        return new UiManager(colors, boldFont);
    }

    public List<Block> parseBlocks(JSONArray json) throws JSONException {
        List<Block> blocks = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject block = json.getJSONObject(i);
            String type = block.getString("type");
            Object data = block;
            // Current-playing blocks get a wrapping item and carousels their item list; every
            // other type keeps its raw JSON object, which the view builder casts back. For
            // {"type":"weather"} the data stays the object itself.
            int itemType = BlockFactory.getItemTypeFromLocalId(type);
            if (itemType == BlockFactory.ITEM_CURRENT_PLAYING) {
                data = CurrentMasterFactory.create(block);
            } else if (itemType == BlockFactory.ITEM_CAROUSEL) {
                data = new CarouselBlockData(block.getJSONArray("items"));
            }
            // With no "event" key the name is null, and the event reports itself unsupported.
            blocks.add(new Block(type, data, new AnalyticsEvent(block.optString("event", null))));
        }
        return blocks;
    }

    /**
     * @return the page-master ad video, null when the config has none
     */
    public AdInterstitialData parseAdInterstitialData(JSONObject json) throws JSONException {
        return json == null ? null : new AdInterstitialData(json.getString("url"));
    }
}
