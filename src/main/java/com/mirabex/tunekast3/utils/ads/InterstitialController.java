/*
 * Decides whether the stored page-master ad video is shown at a place, and watches the preroll
 * screen that shows it. Each step reports its status to the caller's listener. When the listener
 * accepts the video, a runnable goes to the requester, which chooses when it runs; it then opens
 * the preroll screen from the current activity. The receiver passes that screen's start and stop
 * broadcasts to the listener of the most recently shown ad.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Runs the interstitial flow of a place: 9 when no provider is left, 2 when the page-master ad
 * video is not stored, 1 when it is; answered with 101, it is shown in VideoPrerollActivity,
 * which gives 5 when it starts and, when it stops, 6 if it was displayed or 4 if not.
 */
@Singleton
public class InterstitialController {

    @Inject
    private StorageDAO storageDAO;
    /**
     * Set by each resumed ad activity; the showing runnable starts the preroll screen from it, not
     * from the requester.
     */
    private WithInterstitialRequest currentActivity;
    /**
     * Only the listener of the last started ad; a later start replaces it.
     */
    private AdStatusListener showingListener;
    private boolean receiving;

    private final BroadcastReceiver prerollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdStatusListener listener = showingListener;
            if (listener == null) {
                return;
            }
            if (VideoPrerollActivity.VIDEO_START_ACTION.equals(intent.getAction())) {
                listener.onStatusChanged(5);
            } else {
                // Cleared before the call, so a second stop broadcast finds no listener and is
                // ignored; a missing "displayed" extra counts as not shown.
                showingListener = null;
                listener.onStatusChanged(intent.getBooleanExtra("displayed", false) ? 6 : 4);
            }
        }
    };

    public StorageDAO prefs() {
        return storageDAO;
    }

    public void setCurrentActivity(WithInterstitialRequest activity) {
        currentActivity = activity;
    }

    /**
     * Starts listening to the preroll screen's start and stop broadcasts, once per app.
     */
    public void resume(Context context) {
        // The flag stops this singleton from registering twice. Start arrives as a local
        // broadcast, stop as a context broadcast that is not exported.
        if (!receiving) {
            receiving = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(prerollReceiver,
                    new IntentFilter(VideoPrerollActivity.VIDEO_START_ACTION));
            context.registerReceiver(prerollReceiver, new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public AdManager.AdInterstitialPlace createAdInterstitialPlace(String name, String type,
                                                                   WithInterstitialRequest requester) {
        return new AdManager.AdInterstitialPlace(name, type, requester);
    }

    public void createInterstitial(AdManager.AdInterstitialPlace place, final AdStatusListener listener) {
        // A "video" place has one provider, so a second request on the same place gives 9.
        if (!place.takeNextProvider()) {
            listener.onStatusChanged(9);
            return;
        }
        final AdInterstitialData video = storageDAO.loadPageMasterAdVideoData();
        if (video == null) {
            listener.onStatusChanged(2);
            return;
        }
        // The video travels with status 1; any answer other than 101 ends the flow with nothing
        // shown.
        if (listener.onStatusChanged(1, video) == 101) {
            LogFactory.get().i(InterstitialController.class, "show ad video at " + place.getName());
            place.getRequester().addAdRequest(new Runnable() {
                @Override
                public void run() {
                    showingListener = listener;
                    Activity activity = currentActivity.asActivity();
                    activity.startActivity(new Intent(activity, VideoPrerollActivity.class)
                            .putExtra(VideoPrerollActivity.URI_PARAMETER, video.getVideoUrl()));
                }
            });
        }
    }
}
