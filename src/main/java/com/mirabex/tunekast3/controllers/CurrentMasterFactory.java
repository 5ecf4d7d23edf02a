/*
 * Wraps a current-playing block of the station config so that its fields are read on demand; the
 * item keeps the JSON object itself, and each getter reads one key from it.
 */
package com.mirabex.tunekast3.controllers;

import org.json.JSONObject;

/**
 * Makes the current-playing item from the station config's current-playing block.
 */
public class CurrentMasterFactory {

    public static CurrentPlayingDisplayableItem create(JSONObject block) {
        return new CurrentPlayingDisplayableItem(block);
    }

    public static class CurrentPlayingDisplayableItem {

        private final JSONObject block;

        /**
         * Private, so create is the only way to make an item.
         */
        private CurrentPlayingDisplayableItem(JSONObject block) {
            this.block = block;
        }

        public String playDisplayableGetTitle() {
            // optString gives an empty string, not null, when the key is missing, and the same
            // holds for every getter here.
            return block.optString("title");
        }

        public String playDisplayableGetDescription() {
            return block.optString("description");
        }

        public String playDisplayableGetCellAtmType() {
            return block.optString("atm_type");
        }

        public String playDisplayableGetCellAtmUrl() {
            return block.optString("atm_url");
        }

        public String playDisplayableGetCellImageUrl() {
            return block.optString("image_url");
        }

        public String playDisplayableGetCellImageMd5() {
            return block.optString("image_md5");
        }
    }
}
