/*
 * Builds the main screen from the prepared station config and opens clicked cells in a full-screen
 * web view. onCreate first has the object manager prepare the config, reading it anew on a fresh
 * start and reusing it on a restore. It then adds one view per block, in config order, to a
 * vertical list inside a scroll view. It listens for two local broadcasts from the cells until
 * onDestroy, and ads are requested only while neither radio nor episode plays.
 */
package com.mirabex.tunekast3.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.verticalui.Block;
import com.mirabex.tunekast3.verticalui.BlockFactory;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.google.inject.Inject;

/**
 * The launcher: the main screen, one row per block of the station config.
 */
public class MainActivity extends BaseAdActivity {

    /**
     * Actions of the local broadcasts that clicked cells send; both go to the same receiver, which
     * picks its extras by the action.
     */
    private static final String MENU_ITEM_CLICKED = "com.mirabex.WIXVFM.menuItemClicked";
    private static final String SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED =
            "com.mirabex.WIXVFM.sliderOrCurrentMasterItemClicked";

    @Inject
    private ObjectManagerHelper objectManager;
    @Inject
    private StorageDAO storageDAO;

    // Opens a clicked cell's address full screen, with its title.
    private final BroadcastReceiver cellClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A menu item click supplies its next-screen address and title; the other action
            // supplies action_url, with line2 as the title. A missing extra reaches the web screen
            // as null.
            boolean menuItem = MENU_ITEM_CLICKED.equals(intent.getAction());
            Intent webIntent = new Intent(MainActivity.this, FullScreenWebActivity.class);
            webIntent.putExtra("content_url", intent.getStringExtra(menuItem ? "nxt_scrn_url" : "action_url"));
            webIntent.putExtra("content_title", intent.getStringExtra(menuItem ? "nxt_scrn_title" : "line2"));
            startActivity(webIntent);
        }
    };

    @Override
    protected String getMyName() {
        return "MainActivity";
    }

    @Override
    protected boolean isPlayerStopped() {
        return !audioServiceController.isRadioPlaying() && !audioServiceController.isEpisodePlaying();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 3 reads the config anew; mode 2, on a restore, keeps blocks already prepared and
        // reads only if there are none. The storage object is set before prepareAll because a
        // config with an ad video is saved through it.
        ObjectManagerHelper.Builder.create(this, objectManager, savedInstanceState == null ? 3 : 2)
                .setStorageDAO(storageDAO)
                .prepareAll();

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // One factory and one controller serve every block, and each block becomes one row of the
        // list.
        BlockFactory factory = new BlockFactory(new VerticalUiController(this, objectManager.getUiManager()));
        for (Block block : objectManager.getBlocks()) {
            list.addView(factory.build(block));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);

        IntentFilter filter = new IntentFilter(MENU_ITEM_CLICKED);
        filter.addAction(SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED);
        LocalBroadcastManager.getInstance(this).registerReceiver(cellClickReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cellClickReceiver);
        super.onDestroy();
    }

    public StationProfile getStationProfile() {
        return objectManager.getStationProfile();
    }

    public AudioServiceController getAudioServiceController() {
        return audioServiceController;
    }
}
