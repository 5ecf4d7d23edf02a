/*
 * Holds the last state reported for the player as a single int. The playing checks compare it with
 * the two playing codes, and the pause calls only move a matching playing state to paused.
 */
package com.mirabex.tunekast3.controllers;

import com.google.inject.Singleton;

/**
 * Keeps the state that the audio player service reports.
 */
@Singleton
public class AudioServiceController {

    public static final int STATE_NONE = 0;
    public static final int STATE_RADIO_PLAYING = 1;
    public static final int STATE_EPISODE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private int rawAudioServiceState = STATE_NONE;

    /**
     * Any int is stored as given; a value other than 1 or 2 makes both playing checks false.
     */
    public void setRawAudioServiceState(int state) {
        rawAudioServiceState = state;
    }

    public int getRawAudioServiceState() {
        return rawAudioServiceState;
    }

    public boolean isRadioPlaying() {
        return rawAudioServiceState == STATE_RADIO_PLAYING;
    }

    public boolean isEpisodePlaying() {
        return rawAudioServiceState == STATE_EPISODE_PLAYING;
    }

    /**
     * Does nothing unless radio plays: with an episode playing, the state stays 2.
     */
    public void pauseRadio() {
        if (isRadioPlaying()) {
            rawAudioServiceState = STATE_PAUSED;
        }
    }

    public void pauseEpisode() {
        if (isEpisodePlaying()) {
            rawAudioServiceState = STATE_PAUSED;
        }
    }
}
