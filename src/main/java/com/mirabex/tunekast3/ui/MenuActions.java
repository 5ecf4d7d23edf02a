/*
 * Display names and analytics event names of the weather and traffic menu entries.
 */
package com.mirabex.tunekast3.ui;

public final class MenuActions {
    public static final String WEATHER_MENU_NAME = "Weather";
    public static final String EVENT_WEATHER = "weather";
    public static final String TRAFFIC_NAME = "Traffic";
    public static final String EVENT_TRAFFIC = "traffic";
}
