package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;

public class AdManager {

    /**
     * A place in the app where an interstitial is shown, with the providers it has not tried yet.
     * A "video" place has one provider, the page-master ad video; other places have none.
     */
    public static class AdInterstitialPlace {

        private final String name;
        private final WithInterstitialRequest requester;
        private int providersLeft;

        public AdInterstitialPlace(String name, String type, WithInterstitialRequest requester) {
            this.name = name;
            this.requester = requester;
            // A video place gets one attempt; for any other type, createInterstitial reports
            // status 9 at once.
            providersLeft = "video".equals(type) ? 1 : 0;
        }

        public String getName() {
            return name;
        }

        public WithInterstitialRequest getRequester() {
            return requester;
        }

        /**
         * @return whether a provider was left to try; it is used up
         */
        public boolean takeNextProvider() {
            if (providersLeft == 0) {
                return false;
            }
            // Never goes below zero; after the one provider is used, further calls return false.
            providersLeft--;
            return true;
        }
    }
}
