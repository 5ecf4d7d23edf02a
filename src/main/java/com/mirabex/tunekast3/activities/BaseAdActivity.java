/*
 * Lets an activity request interstitials without showing them while it is in the background. A
 * request reaches the interstitial controller only when the subclass reports the player stopped.
 * The controller hands back a runnable through addAdRequest, which posts it to the main thread at
 * once while the activity is active, or queues it until onResume. Posting goes through a wrapper
 * that drops a runnable once the activity is closing.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * An activity that can show interstitials: ad requests wait while it is paused and are posted
 * when it resumes.
 */
public abstract class BaseAdActivity extends BaseActivity implements WithInterstitialRequest, ClosableEntity {

    @Inject
    protected AudioServiceController audioServiceController;
    @Inject
    protected InterstitialController interstitialController;
    @Inject
    protected TestingHelper testingHelper;
    /**
     * Actions that arrived while paused, in arrival order; addAdRequest fills it and onResume
     * empties it, both holding the lock on this activity.
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<>();
    private HandlerWrapper handlerWrapper;
    private boolean paused;
    /**
     * Set at a pause that finishes the activity; the wrapper checks it when a posted runnable
     * comes due, so queued ads posted after that never run.
     */
    private boolean isClosed;

    // Shows an interstitial as soon as it is received.
    private final AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public int onStatusChanged(int status, Object... obj) {
            // Status 1 carries the received video; answering 101 makes the controller schedule the
            // showing, while 100 acknowledges any other status.
            return status == 1 ? 101 : 100;
        }
    };

    protected abstract String getMyName();

    protected abstract boolean isPlayerStopped();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isClosed = false;
        handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);
        testingHelper.test(100, this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        testingHelper.test(101, this);
        // Becomes the controller's current activity before the queue is flushed, so a flushed
        // runnable opens the preroll screen from this activity.
        interstitialController.setCurrentActivity(this);
        synchronized (this) {
            for (Runnable action : adRequests) {
                handlerWrapper.post(action);
            }
            adRequests.clear();
        }
        interstitialController.resume(getApplicationContext());
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (isFinishing()) {
            testingHelper.test(104, this);
            isClosed = true;
        } else {
            testingHelper.test(103, this);
        }
    }

    @Override
    protected void onDestroy() {
        testingHelper.test(105, this);
        adRequests.clear();
        super.onDestroy();
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    @Override
    public void requestAdInterstitial(String placeName, String adType) {
        // Ads are requested only while nothing plays, otherwise the call does nothing; each call
        // makes a new place, so a "video" type gets exactly one try.
        if (isPlayerStopped()) {
            interstitialController.createInterstitial(
                    interstitialController.createAdInterstitialPlace(placeName, adType, this), adStatusListener);
        }
    }

    @Override
    public void addAdRequest(Runnable action) {
        synchronized (this) {
            // While active the action goes straight to the main thread; while paused it waits for
            // the next onResume.
            if (!paused) {
                handlerWrapper.post(action);
            } else {
                adRequests.add(action);
            }
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }
}
