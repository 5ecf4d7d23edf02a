package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mirabex.tunekast3.models.AnalyticsEvent;

/**
 * A row of the main screen's vertical list. BlockFactory hands it the controller, the block and
 * its analytics event before it calls initialize().
 */
public class VerticalItemView extends LinearLayout {

    protected VerticalUiController controller;
    protected Block data;
    protected AnalyticsEvent analyticsEvent;

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflating the view from XML calls this two-argument constructor.
     */
    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalItemView(Context context) {
        super(context);
    }

    /**
     * Called once the controller and the block are set; the cells find and set up their views.
     */
    public void initialize() {
    }

    /**
     * Afterwards getData() returns null, so code reading it must allow for that.
     */
    public void clearBlockData() {
        data = null;
    }

    public Block getData() {
        return data;
    }
}
