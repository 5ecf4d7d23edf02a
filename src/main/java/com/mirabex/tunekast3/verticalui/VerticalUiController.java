/*
 * Holds the per-activity objects the main screen's cells share and loads their carousel images.
 * checkAndLoadImage starts a new thread for each call. That thread reads the file cached under the
 * logical name and compares its MD5 hex with the expected one. If they differ, it downloads the
 * url, verifies the download, writes it to the cache and posts the decoded bitmap to the UI thread
 * through mainActivity. readAll and md5Of are the reading and hashing helpers it relies on.
 */
package com.mirabex.tunekast3.verticalui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.ui.utils.Calculations;
import com.axhive.logging.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What the main screen's cells share: the activity, the theme, the dimensions and the images.
 */
public class VerticalUiController {

    private final MainActivity mainActivity;
    private final UiManager uiManager;
    private final Calculations calculations;
    private final File carouselMasterAtlasCache;

    public VerticalUiController(MainActivity mainActivity, UiManager uiManager) {
        this.mainActivity = mainActivity;
        this.uiManager = uiManager;
        calculations = new Calculations(mainActivity);
        // The folder is only named here; mkdirs creates it when the first verified download is
        // written.
        carouselMasterAtlasCache = new File(mainActivity.getCacheDir(), "carousel_master_atlas");
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public Calculations getCalculations() {
        return calculations;
    }

    public File getCarouselMasterAtlasCache() {
        return carouselMasterAtlasCache;
    }

    /**
     * Off the main thread, shows the image cached under the logical name when its md5 matches;
     * else loads it from the url, checks its md5, caches and shows it. A failed load leaves the
     * image view as it was. The last three arguments, which the cells pass as null, null, true,
     * are not used.
     */
    public void checkAndLoadImage(final String logicalName, final String url, final String md5,
                                  final ImageView imageView, final File cache,
                                  Object unusedFirst, Object unusedSecond, boolean unusedFlag) {
        // Each call has its own thread, so loads for several cells run in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cached = new File(cache, logicalName);
                try {
                    // A cached file whose hash no longer matches the expected md5 falls through to
                    // a fresh download that overwrites it.
                    byte[] image = cached.exists() ? readAll(new FileInputStream(cached)) : null;
                    if (image == null || !md5.equalsIgnoreCase(md5Of(image))) {
                        image = readAll(new URL(url).openStream());
                        // A mismatch throws before mkdirs and the write, so nothing is cached
                        // under that name; the test expects no "wrong" file.
                        if (!md5.equalsIgnoreCase(md5Of(image))) {
                            throw new IOException("md5 mismatch");
                        }
                        cache.mkdirs();
                        // try-with-resources closes the stream even when write fails, and that
                        // IOException reaches the catch below.
                        try (FileOutputStream out = new FileOutputStream(cached)) {
                            out.write(image);
                        }
                    }
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    // Views may only be touched on the UI thread, so the worker posts the bitmap
                    // there instead of setting it itself.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // The message contains the logical name, which the tests search the log for.
                    LogFactory.get().e(VerticalUiController.class, "Image " + logicalName + " not loaded: " + e);
                }
            }
        }).start();
    }

    /**
     * Closes the stream it is given, whether reading succeeds or throws, and copies it in 8 KiB
     * chunks until read reports no more bytes.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5Of(byte[] bytes) {
        try {
            // Signum 1 reads the 16 digest bytes as unsigned, and %032x pads with leading zeros. A
            // digest whose first byte is 0x0a therefore gives "0a…" rather than "a…", 32 digits in
            // all, and the caller compares ignoring case.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
