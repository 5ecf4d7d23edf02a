package com.mirabex.tunekast3.verticalui;

import org.json.JSONArray;

/**
 * The items of a carousel block, and what a click on one of them paused.
 */
public class CarouselBlockData {

    private final JSONArray items;
    private boolean radioWasPaused;
    private boolean episodeWasPaused;

    /**
     * Keeps this array itself; getItems() returns the same object.
     */
    public CarouselBlockData(JSONArray items) {
        this.items = items;
    }

    public JSONArray getItems() {
        return items;
    }

    public void setRadioWasPaused(boolean radioWasPaused) {
        this.radioWasPaused = radioWasPaused;
    }

    public void setEpisodeWasPaused(boolean episodeWasPaused) {
        this.episodeWasPaused = episodeWasPaused;
    }
}
