/*
 * Holds the station's weather and traffic addresses, both required keys of the config profile.
 */
package com.mirabex.tunekast3.models;

public class StationProfile {

    private final String weatherUrl;
    private final String trafficUrl;

    public StationProfile(String weatherUrl, String trafficUrl) {
        this.weatherUrl = weatherUrl;
        this.trafficUrl = trafficUrl;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public String getTrafficUrl() {
        return trafficUrl;
    }
}
