/*
 * Plays a YouTube video whose id comes in the intent, optionally after a preroll interstitial ad.
 * onCreate injects members, reads the extras and developer key, prepares the object manager and
 * sends VideoPrerollActivity.VIDEO_START_ACTION. The first onResume either requests an
 * interstitial, whose listener later starts the video, or starts the video directly.
 * startYoutubeVideo initializes the player: success loads the video, or defers it through
 * needLoadVideo while paused, and failure opens a web page instead, whose return finishes this
 * activity. beforeClose releases the player and sends VIDEO_STOP_ACTION once. Ad requests queue
 * while paused and are posted on resume.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

/**
 * Activity that plays youtube video id.
 */
public class YoutubeEpisodeActivity extends YouTubeBaseActivity
        implements ClosableEntity, WithInterstitialRequest {

    /**
     * Read in onCreate into showAdBeforeVideo; defaults to false when absent.
     */
    public static final String EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";
    public static final String YOUTUBE_PRE_ROLL_VIDEO_TAG = "YoutubePreRollVideo";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Matched in onActivityResult to finish after the web page fallback returns.
     */
    private static final int OPEN_WEB_ACTIVITY_REQUEST_CODE = 100505;
    @Inject
    private ObjectManagerHelper objectManager;
    @Inject
    private StorageDAO storageDAO;
    private YouTubePlayerView playerView;
    private String developerKey = null;
    private String videoId = null;
    /**
     * Set false in onResume and true in onPause. It decides whether a fresh player loads now or
     * later, and whether ad requests are posted or queued.
     */
    private boolean paused;
    /**
     * Records a load skipped while paused, for the next onResume.
     */
    private boolean needLoadVideo;
    private YouTubePlayer youtubePlayer;
    private boolean showAdBeforeVideo = false;
    /**
     * Makes the start logic in onResume run only on the first resume of this instance.
     */
    private boolean wasVideo;
    private AdInterstitialData pageMasterAdVideo;
    @Inject
    private InterstitialController interstitialController;
    private View playerOverlay;
    /**
     * Guard that lets beforeClose do its work only once.
     */
    private boolean isClosed = false;
    private AdManager.AdInterstitialPlace prerollVideoPlace;
    private HandlerWrapper handlerWrapper;
    @Inject
    private TestingHelper testingHelper;
    /**
     * Accessed only inside synchronized (this), in addAdRequest and checkAndExecuteAdRequests.
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<>();
    /**
     * Only status 1 returns the processed code. Statuses 2 and 4 request a new interstitial for
     * the same place with this same listener, so a failure leads to another attempt. Only statuses
     * 6 and 9 start the video.
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public int onStatusChanged(int status, Object... obj) {

            // 101 marks the status as processed, 100 as ignored
            int result = 100;
            switch (status) {
                case 1:
                    LogFactory.get()
                            .i(InterstitialController.class,
                                    Status.print(status) + ": Video Interstitial " +
                                            YOUTUBE_PRE_ROLL_VIDEO_TAG + " received, display");
                    result = 101;
                    break;
                case 5:
                    LogFactory.get()
                            .i(InterstitialController.class,
                                    Status.print(status) + ": Ad Video Interstitial started at " +
                                            YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    break;
                case 6:
                    startYoutubeVideo();
                    break;
                case 4:
                    LogFactory.get()
                            .i(InterstitialController.class, Status.print(status) +
                                    ": Fail to show Video Interstitial at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    break;
                case 9:
                    LogFactory.get()
                            .i(InterstitialController.class,
                                    Status.print(status) + ": No more ad providers " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    startYoutubeVideo();
                    break;
                case 2:
                    LogFactory.get()
                            .i(InterstitialController.class, "Fail to receive Video Interstitial (" +
                                    YOUTUBE_PRE_ROLL_VIDEO_TAG + ")");
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    break;
                default:
                    LogFactory.get()
                            .i(InterstitialController.class, Status.print(status) + ": Video Interstitial " +
                                    YOUTUBE_PRE_ROLL_VIDEO_TAG + ", status does not processed");
                    break;
            }
            return result;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onPause, which runs only when the activity is finishing.
        BaseActivity.getAppActivityInstancesCounter().incrementAndGet();
        isClosed = false;

        // Bound to the main looper, so every posted Runnable runs on the UI thread.
        handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);

        // Fills the @Inject fields, so it has to run before testingHelper is used below.
        RoboGuice.injectMembers(getApplicationContext(), this);

        setContentView(R.layout.youtube_episode_activity);
        testingHelper.test(100, this, savedInstanceState);

        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");
        developerKey = YoutubeChannelActivity.loadYoutubeDeveloperKey(this);
        showAdBeforeVideo = getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false);
        playerView = findViewById(R.id.youtube_player);
        playerOverlay = findViewById(R.id.youtube_player_overlay);
        playerOverlay.setVisibility(View.GONE);

        // A fresh start uses mode 3 and a recreated activity uses mode 2.
        if (savedInstanceState == null) {
            ObjectManagerHelper.Builder.create(this, objectManager, 3)
                    .setStorageDAO(storageDAO)
                    .prepareAll();
        } else {
            ObjectManagerHelper.Builder.create(this, objectManager, 2)
                    .setStorageDAO(storageDAO)
                    .prepareAll();
        }

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_START_ACTION));

        if (showAdBeforeVideo) {
            pageMasterAdVideo = interstitialController.prefs().loadPageMasterAdVideoData();
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    private void startYoutubeVideo() {
        LogFactory.get().i(YoutubeEpisodeActivity.class, "Show youtube video.");
        playerView.initialize(developerKey,
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        final YouTubePlayer player, final boolean wasRestored) {
                        // Posting defers this work to the main handler, so paused is checked at
                        // the moment the Runnable runs.
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                //keep for later
                                youtubePlayer = player;

                                // A restored player is left as it is; only a fresh one gets
                                // loadVideo.
                                if (!wasRestored) {
                                    if (!paused) {
                                        youtubePlayer.loadVideo(videoId);
                                        needLoadVideo = false;
                                    } else {
                                        // The video stays unloaded until the next onResume sees
                                        // the flag.
                                        needLoadVideo = true;
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                        // Shows the overlay over the failed player, then opens the video's watch
                        // URL in FullScreenWebActivity.
                        playerOverlay.setVisibility(View.VISIBLE);
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "http://www.youtube.com/watch?v=" + videoId;
                                openWebViewWithVideo(url);
                            }
                        });
                    }
                });
    }

    private void openWebViewWithVideo(String url) {
        Intent intent = new Intent();
        intent.putExtra("content_url", url);
        intent.putExtra("content_title", "");
        intent.setClass(this, FullScreenWebActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, OPEN_WEB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; any return from the web page closes this activity.
        if (requestCode == OPEN_WEB_ACTIVITY_REQUEST_CODE) {
            beforeClose();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        testingHelper.test(101, this);
        BaseActivity.appActivityResumePauseCounter.incrementAndGet();
        // Registers this activity with the controller before the queued ad requests are posted.
        interstitialController.setCurrentActivity(this);
        checkAndExecuteAdRequests();
        interstitialController.resume(getApplicationContext());
        paused = false;
        if (!wasVideo) {
            wasVideo = true;

            // A missing id or key ends the activity with a toast, so neither the ad nor the player
            // starts.
            if (videoId != null && developerKey != null) {
                if (showAdBeforeVideo) {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "need to show ad video");
                    paused = false;
                    needLoadVideo = false;
                    // The interstitial place is kept in prerollVideoPlace, so the listener's
                    // retries reuse it.
                    prerollVideoPlace = interstitialController.createAdInterstitialPlace(YOUTUBE_PRE_ROLL_VIDEO_TAG, "video", this);
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                } else {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "No need to show ad video - show youtube video.");
                    startYoutubeVideo();
                }
            } else {
                CustomToast.showToast(this, "Fail to get video id or developer key id");
                finish();
            }
        }
        // needLoadVideo is set only after youtubePlayer is assigned; the null check covers a
        // player that beforeClose has already released.
        if (needLoadVideo) {
            needLoadVideo = false;
            if (youtubePlayer != null) {
                youtubePlayer.loadVideo(videoId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            BaseActivity.getAppActivityInstancesCounter().decrementAndGet();
        }
        // Decremented on every pause, matching the increment on every resume.
        BaseActivity.appActivityResumePauseCounter.decrementAndGet();
        paused = true;
        // Only pauses a player that is currently playing.
        if (youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }
        if (isFinishing()) {
            beforeClose();
        } else {
            testingHelper.test(103, this);
        }
    }

    private void beforeClose() {
        // The web fallback's return closes first, so onPause while finishing does nothing again.
        if (isClosed) {
            return;
        }
        testingHelper.test(104, this);

        isClosed = true;

        // Releasing and clearing the player means later resumes find no player to load into.
        if (youtubePlayer != null) {
            youtubePlayer.release();
            youtubePlayer = null;
        }

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_STOP_ACTION));
    }

    @Override
    protected void onDestroy() {
        testingHelper.test(105, this);
        // Drops queued ad requests so none are posted after destruction.
        adRequests.clear();
        super.onDestroy();
    }

    @Override
    public void requestAdInterstitial(String placeName, String adType) {
        // Only logs an error.
        LogFactory.get().e(YoutubeEpisodeActivity.class, "This method should not be called for Youtube!");
    }

    @Override
    public void addAdRequest(Runnable action) {
        synchronized (this) {
            // paused starts false, so requests made before the first onPause are posted at once;
            // requests made while paused wait for checkAndExecuteAdRequests in onResume.
            if (!paused) {
                handlerWrapper.post(action);
            } else {
                adRequests.add(action);
            }
        }
    }

    private void checkAndExecuteAdRequests() {
        synchronized (this) {
            // Holding the lock through posting and clearing keeps addAdRequest from adding a
            // request between the loop and the clear.
            for (Runnable action : adRequests) {
                handlerWrapper.post(action);
            }
            adRequests.clear();
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }
}
