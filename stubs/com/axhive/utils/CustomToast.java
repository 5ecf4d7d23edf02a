// Stand-in for the axhive toast helper: a short plain Toast.
package com.axhive.utils;

import android.content.Context;
import android.widget.Toast;

public final class CustomToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
