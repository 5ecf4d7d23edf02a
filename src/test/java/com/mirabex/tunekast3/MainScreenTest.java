/*
 * Robolectric tests that start MainActivity from the launcher intent and inspect its vertical list
 * of blocks. They cover the cells shown and their styling, clicks that open a full-screen web page
 * and pause radio, carousel image loading checked by MD5, and ads. Ad requests wait for resume,
 * and interstitials wait for audio to stop. Robolectric queues posted work, so each test idles the
 * main looper by hand after an action before it asserts.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.tunekast3.activities.FullScreenWebActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.verticalui.VerticalViewCarouselCell;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;
import com.mirabex.tunekast3.verticalui.VerticalViewMoreCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewGroup list;

    @Before
    public void startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        // The list is the first child of the first child of the content frame; a change in that
        // view nesting breaks every test here.
        list = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private VerticalViewCarouselCell carouselCell(int index) {
        // Row 1 is the carousel: its HorizontalScrollView's only child is the LinearLayout row,
        // whose children are the cells, as CarouselBlockController.build lays them out.
        return (VerticalViewCarouselCell) ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getChildAt(index);
    }

    private Intent clickAndGetStartedActivity(android.view.View cell) {
        cell.performClick();
        // Idling runs what the click posted before the started activity is read;
        // getNextStartedActivity also removes it, so each call returns the next one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheConfigBlocksAndOpensTheWeatherPage() {
        // One row per config block; row 3, the weather block, is drawn by a VerticalViewMoreCell.
        assertEquals(5, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof VerticalViewCurrentPlayingCell);
        assertEquals("1 / 3", carouselCell(0).getCounterView().getText().toString());
        assertEquals("Top 40 countdown", carouselCell(0).getTitleView().getText().toString());
        VerticalViewMoreCell weather = (VerticalViewMoreCell) list.getChildAt(3);
        TextView label = weather.findViewById(R.id.vertical_view_more_label);
        assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
        // 1.2 is the scale AppDataTest reads from getCustomFont(0), so the expected size is the
        // dimension times that factor.
        assertEquals(1.2f * activity.getResources().getDimension(R.dimen.vui_item_more_text_size), label.getTextSize(), 0.01f);
        ColorDrawable line = (ColorDrawable) weather.findViewById(R.id.vertical_view_more_line).getBackground();
        // The same ARGB color that asColor(100) gives in AppDataTest.
        assertEquals(0xFFE65100, line.getColor());

        Intent web = clickAndGetStartedActivity(weather);
        assertEquals(FullScreenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/station/weather", web.getStringExtra("content_url"));
        assertEquals("Weather", web.getStringExtra("content_title"));
    }

    @Test
    public void carouselClickPausesThePlayingRadioAndOpensTheItem() {
        // Set before the click; after it, isRadioPlaying must be false.
        activity.getAudioServiceController().setRawAudioServiceState(1);
        Intent web = clickAndGetStartedActivity(carouselCell(0));
        assertFalse(activity.getAudioServiceController().isRadioPlaying());
        assertEquals("https://www.example.com/station/top40", web.getStringExtra("content_url"));
        assertEquals("Top 40 countdown", web.getStringExtra("content_title"));

        web = clickAndGetStartedActivity(carouselCell(1));
        // The second item's page gets the default_title_for_web_view_cell string as its title.
        assertEquals(activity.getString(R.string.default_title_for_web_view_cell), web.getStringExtra("content_title"));
    }

    @Test
    public void carouselImageShowsOnlyWhenItsMd5Matches() throws Exception {
        File image = File.createTempFile("carousel", ".png");
        Files.write(image.toPath(), "image bytes".getBytes());
        // Hashed the same way as md5Of, so the string equals what the controller computes for this
        // file.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(image.toPath()))));
        // Both cells read the same temp file through a file: URL; only cell 2 is given its true
        // hash.
        loadImage(carouselCell(1), "wrong", image, "0123456789abcdef0123456789abcdef");
        loadImage(carouselCell(2), "right", image, md5);
        // The loads run on worker threads, so the test polls for up to 10 seconds. Every 20 ms it
        // idles the looper so the posted setImageBitmap runs. It stops once the "wrong" failure is
        // logged and cell 2 shows a bitmap.
        long deadline = System.currentTimeMillis() + 10000;
        while ((ShadowLog.getLogsForTag("VerticalUiController").stream().noneMatch(log -> log.msg.contains("wrong"))
                || !(carouselCell(2).getImageView().getDrawable() instanceof BitmapDrawable))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(carouselCell(2).getImageView().getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(activity.getCacheDir(), "carousel_master_atlas/right").exists());
        // The failed load leaves cell 1 with the ColorDrawable it had.
        assertTrue(carouselCell(1).getImageView().getDrawable() instanceof ColorDrawable);
        assertFalse(new File(activity.getCacheDir(), "carousel_master_atlas/wrong").exists());
    }

    @Test
    public void adRequestsWaitWhilePausedAndInterstitialsWhileAudioPlays() {
        List<String> ran = new ArrayList<>();
        // While the activity is paused the request must stay queued; it runs only after resume and
        // an idle.
        controller.pause();
        activity.addAdRequest(() -> ran.add("request"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.isEmpty());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("request"), ran);

        // A stored ad video gives the interstitial request a video to play.
        RoboGuice.getInjector(activity).getInstance(StorageDAO.class)
                .savePageMasterAdVideoData(new AdInterstitialData("https://ads.example.com/a.mp4"));
        // Under this raw state the request starts nothing; after pauseEpisode the same request
        // starts VideoPrerollActivity.
        activity.getAudioServiceController().setRawAudioServiceState(2);
        activity.requestAdInterstitial("main", "video");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getAudioServiceController().pauseEpisode();
        activity.requestAdInterstitial("main", "video");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoPrerollActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void loadImage(VerticalViewCarouselCell cell, String name, File image, String md5) {
        // The setters come first because loadImageFromCache reads these three values.
        cell.setImageLogicalName(name);
        cell.setImgUrl(image.toURI().toString());
        cell.setImgMd5(md5);
        cell.loadImageFromCache();
    }
}
