/*
 * Robolectric tests of VideoPrerollActivity. They check the spinner until the VideoView is
 * prepared, that playback starts, and that back press is ignored while the ad plays. They also
 * check the result and the stop broadcast reporting success and whether the ad was displayed. A
 * playback error reports it not displayed, and a start without the URI extra finishes at once. The
 * VideoView's listeners are driven directly through ShadowVideoView.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.mirabex.tunekast3.activities.VideoPrerollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPrerollActivityTest {

    private static final String AD_URI = "https://ads.example.com/preroll.mp4";

    private VideoPrerollActivity start(Intent intent) {
        return Robolectric.buildActivity(VideoPrerollActivity.class, intent).setup().get();
    }

    private static ShadowVideoView videoOf(Activity activity) {
        // The shadow exposes the URI and the listeners the activity gave the VideoView.
        return Shadow.extract((VideoView) activity.findViewById(R.id.video_view));
    }

    private static Intent lastStopBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reads the last broadcast sent through the application; an empty list makes get throw,
        // which fails the test too.
        Intent stop = sent.get(sent.size() - 1);
        assertEquals(VideoPrerollActivity.VIDEO_STOP_ACTION, stop.getAction());
        return stop;
    }

    @Test
    public void playsOncePreparedAndReportsItDisplayedOnCompletion() throws Exception {
        VideoPrerollActivity activity = start(new Intent().putExtra(VideoPrerollActivity.URI_PARAMETER, AD_URI));
        View spinner = activity.findViewById(R.id.video_progressbar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(AD_URI, videoOf(activity).getVideoURIString());

        // ShadowMediaPlayer must know the data source before prepare; here it lasts 1000 ms with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(AD_URI);
        player.prepare();
        // The test hands in a player it prepared itself, so isPlaying shows that the activity's
        // listener started it.
        videoOf(activity).getOnPreparedListener().onPrepared(player);
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(player.isPlaying());

        activity.onBackPressed();
        // Back press must not finish the activity while the ad plays.
        assertFalse(activity.isFinishing());

        videoOf(activity).getOnCompletionListener().onCompletion(player);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(lastStopBroadcast().getBooleanExtra("success", false));
        assertTrue(lastStopBroadcast().getBooleanExtra("displayed", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackErrorReportsTheAdNotDisplayed() {
        VideoPrerollActivity activity = start(new Intent().putExtra(VideoPrerollActivity.URI_PARAMETER, AD_URI));
        videoOf(activity).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Completion after an error still sends the stop broadcast. The default of true means a
        // missing "displayed" extra would fail as well.
        videoOf(activity).getOnCompletionListener().onCompletion(null);
        assertFalse(lastStopBroadcast().getBooleanExtra("displayed", true));
    }

    @Test
    public void finishesAtOnceWithoutUri() {
        assertTrue(start(new Intent()).isFinishing());
    }
}
