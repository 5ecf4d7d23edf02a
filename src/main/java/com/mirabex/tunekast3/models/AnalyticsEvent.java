package com.mirabex.tunekast3.models;

import android.text.TextUtils;

/**
 * The analytics event of a main-screen block; supported when the block names one.
 */
public class AnalyticsEvent {

    private final String analyticsEventName;

    public AnalyticsEvent(String analyticsEventName) {
        this.analyticsEventName = analyticsEventName;
    }

    /**
     * Null or empty names are unsupported; ParserFactory passes null when a block has no event
     * key.
     */
    public boolean supported() {
        return !TextUtils.isEmpty(analyticsEventName);
    }

    public String getAnalyticsEventName() {
        return analyticsEventName;
    }
}
