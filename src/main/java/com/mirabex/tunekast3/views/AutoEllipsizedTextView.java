package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that ends a text too long for it with an ellipsis.
 */
public class AutoEllipsizedTextView extends TextView {

    public AutoEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so these override any line or ellipsize settings from XML.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
