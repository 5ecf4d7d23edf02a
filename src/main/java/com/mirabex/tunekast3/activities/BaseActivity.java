/*
 * Counts, in two static counters shared by every subclass, how many of the app's activities exist
 * and how many are resumed. A create adds an instance and a pause that finishes the activity
 * removes it. Each resume adds one to the resume counter and each pause takes one away, so that
 * counter is above zero only while some activity is between onResume and onPause.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

import roboguice.activity.RoboActivity;

/**
 * The base of the app's activities: counts the app's live activities and its resumed ones.
 */
public abstract class BaseActivity extends RoboActivity {

    public static final AtomicInteger appActivityResumePauseCounter = new AtomicInteger();
    private static final AtomicInteger appActivityInstancesCounter = new AtomicInteger();

    public static AtomicInteger getAppActivityInstancesCounter() {
        return appActivityInstancesCounter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivityInstancesCounter.incrementAndGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appActivityResumePauseCounter.incrementAndGet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            appActivityInstancesCounter.decrementAndGet();
        }
        appActivityResumePauseCounter.decrementAndGet();
    }
}
