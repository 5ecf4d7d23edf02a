// Stand-in for the axhive logging library: writes to android.util.Log, tagged by class name.
package com.axhive.logging;

import android.util.Log;

public final class LogFactory {

    private static final LogFactory INSTANCE = new LogFactory();

    public static LogFactory get() {
        return INSTANCE;
    }

    public void i(Class<?> source, String message) {
        Log.i(source.getSimpleName(), message);
    }

    public void e(Class<?> source, String message) {
        Log.e(source.getSimpleName(), message);
    }
}
