package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.AnalyticsEvent;

/**
 * A block of the main screen: its type as the station config names it, its content and its
 * analytics event.
 */
public class Block {

    private final String type;
    /**
     * A CurrentPlayingDisplayableItem, a CarouselBlockData or the raw JSON object, depending on
     * type; BlockFactory.build casts it to match.
     */
    private final Object data;
    private final AnalyticsEvent analyticsEvent;

    public Block(String type, Object data, AnalyticsEvent analyticsEvent) {
        this.type = type;
        this.data = data;
        this.analyticsEvent = analyticsEvent;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public AnalyticsEvent getAnalyticsEvent() {
        return analyticsEvent;
    }
}
