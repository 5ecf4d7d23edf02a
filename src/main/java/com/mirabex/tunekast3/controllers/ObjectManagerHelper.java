/*
 * Reads the station config from a raw resource and keeps what it parses: the station profile, the
 * UI theme and the main-screen blocks, held by one injected instance. The nested builder is what
 * writes these fields. It parses each part with the parser factory and saves the ad video, when
 * present, through the storage object. The getters return null until the builder has run.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.verticalui.Block;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Scanner;

/**
 * Holds what was prepared from the station config: the station profile, the UI theme and the
 * main screen's blocks.
 */
@Singleton
public class ObjectManagerHelper {

    @Inject
    private ParserFactory parserFactory;
    private StationProfile stationProfile;
    private UiManager uiManager;
    private List<Block> blocks;

    public StationProfile getStationProfile() {
        return stationProfile;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Builder {

        private final Context context;
        private final ObjectManagerHelper helper;
        private final int mode;
        /**
         * Must be set before prepareAll whenever the config holds an ad video, since it is used
         * without a null check.
         */
        private StorageDAO storageDAO;

        private Builder(Context context, ObjectManagerHelper helper, int mode) {
            this.context = context;
            this.helper = helper;
            this.mode = mode;
        }

        /**
         * @param mode 3 for a fresh start, which reads the config anew; 2 for a restore, which
         *             keeps what is already prepared and reads only when nothing is
         */
        public static Builder create(Context context, ObjectManagerHelper helper, int mode) {
            return new Builder(context, helper, mode);
        }

        public Builder setStorageDAO(StorageDAO storageDAO) {
            this.storageDAO = storageDAO;
            return this;
        }

        public void prepareAll() {
            // Only a restore with blocks already prepared keeps them; any other mode, or a restore
            // with nothing prepared, reads the config again.
            if (mode == 2 && helper.blocks != null) {
                return;
            }
            Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.station_config), "UTF-8");
            try {
                // "\\A" matches only at the start of input, so the single token is the whole
                // resource; an empty resource makes next throw NoSuchElementException.
                JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
                ParserFactory parser = helper.parserFactory;
                helper.stationProfile = parser.parseStationProfile(config.getJSONObject("profile"));
                helper.uiManager = parser.parseUiManager(config.getJSONObject("theme"));
                // The fields are set one by one, so a failure part way leaves the earlier ones
                // replaced and the later ones unchanged.
                helper.blocks = parser.parseBlocks(config.getJSONArray("blocks"));
                AdInterstitialData adVideo = parser.parseAdInterstitialData(config.optJSONObject("page_master_ad_video"));
                // With no ad video in the config nothing is saved, and a video stored earlier
                // stays.
                if (adVideo != null) {
                    storageDAO.savePageMasterAdVideoData(adVideo);
                }
            } catch (JSONException e) {
                throw new IllegalStateException("The station config cannot be read", e);
            } finally {
                scanner.close();
            }
        }
    }
}
