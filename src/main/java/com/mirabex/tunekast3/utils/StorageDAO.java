/*
 * Stores the page-master ad video address in a private SharedPreferences file named "storage", one
 * instance per injector; each save overwrites the previous address.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mirabex.tunekast3.models.AdInterstitialData;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The app's SharedPreferences storage.
 */
@Singleton
public class StorageDAO {

    private static final String PAGE_MASTER_AD_VIDEO_URL = "page_master_ad_video_url";

    private final SharedPreferences preferences;

    @Inject
    public StorageDAO(Application application) {
        preferences = application.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public void savePageMasterAdVideoData(AdInterstitialData data) {
        // apply updates memory at once and disk in the background, so a load right after sees the
        // new value.
        preferences.edit().putString(PAGE_MASTER_AD_VIDEO_URL, data.getVideoUrl()).apply();
    }

    /**
     * @return the stored ad video, null when none is stored
     */
    public AdInterstitialData loadPageMasterAdVideoData() {
        // When no address is stored the result is null rather than an empty video.
        String url = preferences.getString(PAGE_MASTER_AD_VIDEO_URL, null);
        return url == null ? null : new AdInterstitialData(url);
    }
}
