package com.mirabex.tunekast3.models;

/**
 * An ad video that an interstitial shows.
 */
public class AdInterstitialData {

    private final String videoUrl;

    /**
     * videoUrl is the address VideoPrerollActivity plays, passed as its URI_PARAMETER extra.
     */
    public AdInterstitialData(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
