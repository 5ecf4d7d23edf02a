// Stand-in for the YouTube Android Player API's player. The YouTube app's player service is not
// rebuilt: this keeps the video id it is given and whether it plays, and logs each call.
package com.google.android.youtube.player;

import android.util.Log;

/**
 * A class here; the real YouTubePlayer is an interface.
 */
public class YouTubePlayer {

    private static final String TAG = "YouTubePlayer";

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    private String videoId;
    private boolean playing;

    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
        Log.i(TAG, "loadVideo " + videoId);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        Log.i(TAG, "pause " + videoId);
    }

    public void release() {
        playing = false;
        Log.i(TAG, "release " + videoId);
    }
}
