/*
 * Shows a full-screen preroll video from a URI passed in the intent extras, and announces its
 * start and end to the rest of the app through broadcasts. onCreate sets up the window, sends
 * VIDEO_START_ACTION locally and hands startVideo to the inherited addAdRequest. startVideo wires
 * the VideoView listeners and sets the URI. onPrepared then hides the progress views and starts
 * playback. onCompletion sends VIDEO_STOP_ACTION with "success" and "displayed" flags built from
 * hasNoErrors and played, then finishes; onDestroy sends a failure broadcast if completion never
 * ran.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class VideoPrerollActivity extends BaseAdActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Both actions are also sent by YoutubeEpisodeActivity around its own playback.
     */
    public static final String VIDEO_STOP_ACTION = "com.mirabex.WIXVFM.VideoActivity.StopAction";
    public static final String VIDEO_START_ACTION = "com.mirabex.WIXVFM.VideoActivity.StartAction";
    public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";
    public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";
    public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";
    public static final String URI_PARAMETER = "uri";
    public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";
    public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG = "VideoActivityPreRollVideo";

    private MediaPlayer mediaPlayer = null;
    private Uri mUri;

    @InjectView(R.id.video_view)
    private VideoView videoView;

    @InjectView(R.id.video_progressbar)
    private View progressBar;

    @InjectView(R.id.video_textview)
    private TextView progressTextView;

    @Inject
    private ParserFactory parserFactory;

    /**
     * Cleared by the error listener, and read by onCompletion for both result extras.
     */
    private boolean hasNoErrors = true;

    private boolean isStarted;

    /**
     * Set only in onCompletion; onDestroy reads it to decide whether a failure broadcast is still
     * owed.
     */
    private boolean played = false;

    private boolean finishOnCompletion;

    @Override
    protected String getMyName() {
        return "VideoPrerollActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Window window = getWindow();

        int windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        window.setFormat(PixelFormat.TRANSLUCENT);

        window.setFlags(windowFlags, windowFlags);

        setContentView(R.layout.video_preroll_activity);

        isStarted = false;

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(VIDEO_START_ACTION));

        progressBar.setVisibility(View.VISIBLE);

        LogFactory.get().i(VideoPrerollActivity.class, "show ad video");

        // Playback setup is not run here but passed to the inherited addAdRequest as a Runnable.
        addAdRequest(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        });
    }

    private void startVideo() {
        isStarted = true;

        // Starts as "" so a missing extras bundle falls into the empty check below;
        // TextUtils.isEmpty also covers a null returned by getString.
        String uri = "";
        if (getIntent().getExtras() != null) {
            uri = getIntent().getExtras().getString(URI_PARAMETER);
            finishOnCompletion = getIntent().getExtras().getBoolean(
                    FINISH_ON_COMPLETION_PARAMETER, false);
        }
        if (TextUtils.isEmpty(uri)) {
            LogFactory.get().i(VideoPrerollActivity.class, "video url is empty - finish");
            // Leaves played false, so onDestroy broadcasts VIDEO_STOP_ACTION with success and
            // displayed both false.
            finish();
            return;
        }

        LogFactory.get()
                .i(VideoPrerollActivity.class, "video url=" + uri);

        videoView.setKeepScreenOn(true);
        progressBar.setKeepScreenOn(true);
        mUri = Uri.parse(uri);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // Playback only starts in onPrepared, once the URI set below has been prepared.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hasNoErrors = false;
                // Returning false leaves the error to VideoView's own handling. If onCompletion
                // still runs, both result extras come out false.
                return false;
            }
        });

        videoView.setVideoURI(mUri);
        videoView.requestFocus();
    }

    @Override
    protected boolean isPlayerStopped() {
        // Reports stopped only when the video is not playing and the audio service also has no
        // state or is paused.
        boolean isStoppedOrNone = false;
        final boolean isStopped = !videoView.isPlaying();

        // Example: the video is not playing and the service reports STATE_PAUSED, so this returns
        // true; with any other service state it returns false.
        int serviceState = audioServiceController.getRawAudioServiceState();
        isStoppedOrNone |= serviceState == AudioServiceController.STATE_NONE;
        isStoppedOrNone |= serviceState == AudioServiceController.STATE_PAUSED;

        return isStopped && isStoppedOrNone;
    }

    /**
     * Left empty so the back key cannot dismiss the video.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops on every pause, but the stop broadcast goes out only when the activity is
        // actually finishing.
        videoView.stopPlayback();
        if (isFinishing()) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(VIDEO_STOP_ACTION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogFactory.get().i(VideoPrerollActivity.class, "Error");
        hasNoErrors = false;
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Because played becomes true here, "success" and "displayed" both equal hasNoErrors.
        // Example: no error gives true/true, an earlier error gives false/false.
        played = true;
        setResult(Activity.RESULT_OK);
        Intent intent = new Intent();
        intent.setAction(VIDEO_STOP_ACTION);
        intent.putExtra("success", hasNoErrors && played);
        intent.putExtra("displayed", hasNoErrors);
        // Unlike the start broadcast and the one in onPause, this goes through the Context, not
        // LocalBroadcastManager.
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // When played is true, onCompletion has already broadcast the result, so nothing is sent
        // twice.
        if (!played) {
            Intent intent = new Intent();
            intent.setAction(VIDEO_STOP_ACTION);
            intent.putExtra("success", false);
            intent.putExtra("displayed", false);
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        LogFactory.get().i(VideoPrerollActivity.class, "Prepared");
        this.mediaPlayer = mp;

        progressTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Starts the prepared player directly, once the progress views are hidden.
        mp.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the full-screen flag again after a configuration change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
