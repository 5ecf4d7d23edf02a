/*
 * A screen that requests ads, runs their showing step and exposes its activity.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;

public interface WithInterstitialRequest {
    void requestAdInterstitial(String placeName, String adType);

    void addAdRequest(Runnable action);

    Activity asActivity();
}
