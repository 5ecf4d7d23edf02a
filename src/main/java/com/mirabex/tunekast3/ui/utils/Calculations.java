/*
 * Reads dimension resources for the given context, either as a float in pixels or as whole pixels,
 * where a non-zero size rounds to at least one.
 */
package com.mirabex.tunekast3.ui.utils;

import android.content.Context;

/**
 * Dimension resources in pixels.
 */
public class Calculations {

    private final Context context;

    public Calculations(Context context) {
        this.context = context;
    }

    public float dimen(int id) {
        return context.getResources().getDimension(id);
    }

    public int dimenInPixels(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
