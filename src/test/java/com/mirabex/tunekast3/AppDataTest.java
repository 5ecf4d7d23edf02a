/*
 * Robolectric tests of the data ready after startup. Once MainActivity is set up,
 * ObjectManagerHelper and StorageDAO from the application's injector hold the config's station
 * traffic url, theme color, font scale and block order, and no ad video yet. The first test also
 * checks which prepareAll calls keep the prepared blocks list. The second round-trips an ad video
 * through ParserFactory and StorageDAO.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.verticalui.Block;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import com.google.inject.Injector;
import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    @Test
    public void startPreparesTheShippedConfigAndARestoreKeepsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        ObjectManagerHelper helper = injector.getInstance(ObjectManagerHelper.class);
        StorageDAO storage = injector.getInstance(StorageDAO.class);

        assertEquals("https://www.example.com/station/traffic", activity.getStationProfile().getTrafficUrl());
        // The expected value is an opaque ARGB int; its alpha byte is 0xFF.
        assertEquals(0xFFE65100, helper.getUiManager().asColor(100));
        assertEquals(1.2f, helper.getUiManager().getCustomFont(0).getScale(), 0.001f);
        // The order matters: MainScreenTest finds the carousel at row 1 and the weather block at
        // row 3.
        assertEquals(List.of("current_playing", "carousel", "more", "weather", "traffic"),
                helper.getBlocks().stream().map(Block::getType).collect(Collectors.toList()));
        // On a fresh Robolectric run nothing has saved an ad video, so loading gives null.
        assertNull(storage.loadPageMasterAdVideoData());

        List<Block> prepared = helper.getBlocks();
        // assertSame and assertNotSame compare list identity, not content: with 2 the same list
        // object stays, with 3 a new one replaces it.
        ObjectManagerHelper.Builder.create(activity, helper, 2).setStorageDAO(storage).prepareAll();
        assertSame(prepared, helper.getBlocks());
        ObjectManagerHelper.Builder.create(activity, helper, 3).setStorageDAO(storage).prepareAll();
        assertNotSame(prepared, helper.getBlocks());
    }

    @Test
    public void configAdVideoIsSavedAndLoaded() throws Exception {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        ParserFactory parser = injector.getInstance(ParserFactory.class);
        StorageDAO storage = injector.getInstance(StorageDAO.class);
        // A null JSON object parses to null rather than throwing.
        assertNull(parser.parseAdInterstitialData(null));
        storage.savePageMasterAdVideoData(parser.parseAdInterstitialData(new JSONObject("{\"url\": \"https://ads.example.com/a.mp4\"}")));
        // The "url" key of the parsed JSON comes back as getVideoUrl after the save and load.
        assertEquals("https://ads.example.com/a.mp4", storage.loadPageMasterAdVideoData().getVideoUrl());
    }
}
