/*
 * Robolectric tests of how YoutubeEpisodeActivity starts and ends, with the player traced through
 * its log messages. With the YouTube package installed, the video loads once the activity resumes.
 * Without it, a full-screen web page for the video opens, and its return closes the screen. A
 * missing video id gives a toast and finishes. Finishing pauses and releases the player and sends
 * the local stop broadcast. A requested ad preroll plays before the episode, and the episode
 * starts anyway when no ad video is stored.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.activities.FullScreenWebActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class YoutubeEpisodeActivityTest {

    private static final String VIDEO_ID = "dQw4w9WgXcQ";

    /**
     * Returns an unstarted controller so each test picks its lifecycle steps; the boolean extra
     * asks for an ad video first.
     */
    private static ActivityController<YoutubeEpisodeActivity> episode(boolean withAd) {
        return Robolectric.buildActivity(YoutubeEpisodeActivity.class, new Intent()
                .putExtra("EXTRA_VIDEO_ID", VIDEO_ID)
                .putExtra(YoutubeEpisodeActivity.EXTRA_NEED_TO_SHOW_AD_VIDEO, withAd));
    }

    private static void installYouTube() {
        // A package entry carrying only this name is enough for the tests here to take the player
        // path instead of the web page.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }

    private static List<String> playerLog() {
        // The messages are kept in order, so tests compare whole call sequences.
        return ShadowLog.getLogsForTag("YouTubePlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loadsTheVideoOnTheFirstResume() {
        installYouTube();
        episode(false).setup();
        assertEquals(List.of("loadVideo " + VIDEO_ID), playerLog());
    }

    @Test
    public void videoReadyWhilePausedLoadsOnTheNextResume() {
        installYouTube();
        ActivityController<YoutubeEpisodeActivity> controller = episode(false).create().start();
        // With the looper paused, work posted during resume is held until the pause has happened;
        // idling then must load nothing, and the next resume loads.
        shadowOf(Looper.getMainLooper()).pause();
        controller.resume().pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playerLog().isEmpty());
        controller.resume();
        assertEquals(List.of("loadVideo " + VIDEO_ID), playerLog());
    }

    @Test
    public void withoutTheYouTubeAppTheWebPageOpensAndItsReturnClosesTheScreen() {
        YoutubeEpisodeActivity activity = episode(false).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.youtube_player_overlay).getVisibility());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.youtube.com/watch?v=" + VIDEO_ID, web.getStringExtra("content_url"));
        // A RESULT_CANCELED return from the web page finishes the episode screen.
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutVideoIdItToastsAndFinishes() {
        YoutubeEpisodeActivity activity = Robolectric.buildActivity(YoutubeEpisodeActivity.class).setup().get();
        assertEquals("Fail to get video id or developer key id", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingReleasesThePlayerAndSendsTheLocalStop() {
        installYouTube();
        List<String> received = new ArrayList<>();
        // LocalBroadcastManager posts delivery to the main looper, so the idle below runs before
        // the receiver list is checked.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION));
        ActivityController<YoutubeEpisodeActivity> controller = episode(false).setup();
        // finish comes before pause, so the pause happens while the activity is finishing; the log
        // then shows pause followed by release.
        controller.get().finish();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loadVideo " + VIDEO_ID, "pause " + VIDEO_ID, "release " + VIDEO_ID), playerLog());
        assertEquals(List.of(VideoPrerollActivity.VIDEO_STOP_ACTION), received);
    }

    @Test
    public void storedAdVideoPlaysBeforeTheEpisode() throws Exception {
        installYouTube();
        // The ad video is stored before the activity starts so its ad request finds one.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(StorageDAO.class)
                .savePageMasterAdVideoData(new AdInterstitialData("https://ads.example.com/preroll.mp4"));
        YoutubeEpisodeActivity activity = episode(true).setup().get();
        Intent preroll = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ads.example.com/preroll.mp4", preroll.getStringExtra(VideoPrerollActivity.URI_PARAMETER));
        // The episode must not load while the preroll is pending.
        assertTrue(playerLog().isEmpty());

        ActivityController<VideoPrerollActivity> ad = Robolectric.buildActivity(VideoPrerollActivity.class, preroll).setup();
        // Completing the preroll is what lets the episode load, once the looper runs the posted
        // work.
        shadowOf(ad.get().<android.widget.VideoView>findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loadVideo " + VIDEO_ID), playerLog());
    }

    @Test
    public void withoutStoredAdVideoTheEpisodeStartsAfterTheAdFails() {
        installYouTube();
        episode(true).setup();
        assertEquals(List.of("loadVideo " + VIDEO_ID), playerLog());
        // With no stored ad video the interstitial controller logs NO_MORE_PROVIDERS, and the
        // episode loads anyway.
        assertTrue(ShadowLog.getLogsForTag("InterstitialController").stream().anyMatch(log -> log.msg.startsWith("NO_MORE_PROVIDERS")));
    }
}
