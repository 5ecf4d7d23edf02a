package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;

/**
 * Only the channel screen's developer key lookup: the screen itself is not part of this app.
 */
public class YoutubeChannelActivity {

    /**
     * @return the YouTube developer key that the app is configured with, null when none is set
     */
    public static String loadYoutubeDeveloperKey(Context context) {
        String key = context.getString(R.string.youtube_developer_key);
        // An empty resource string counts as no key, so callers only need to check for null.
        return TextUtils.isEmpty(key) ? null : key;
    }
}
