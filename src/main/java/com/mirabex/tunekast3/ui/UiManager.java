package com.mirabex.tunekast3.ui;

import android.util.SparseIntArray;

import com.mirabex.tunekast3.ui.utils.CustomFont;

/**
 * The station's UI theme: its colours by id and its fonts, font 0 being the bold one.
 */
public class UiManager {

    private final SparseIntArray colors;
    private final CustomFont[] fonts;

    public UiManager(SparseIntArray colors, CustomFont... fonts) {
        this.colors = colors;
        this.fonts = fonts;
    }

    public CustomFont getCustomFont(int id) {
        // Only id 0 exists when ParserFactory builds this; any other id throws
        // ArrayIndexOutOfBoundsException.
        return fonts[id];
    }

    public int asColor(int id) {
        // An unknown id gives 0, the SparseIntArray default.
        return colors.get(id);
    }
}
