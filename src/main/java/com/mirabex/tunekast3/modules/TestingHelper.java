package com.mirabex.tunekast3.modules;

import com.axhive.logging.LogFactory;

import java.util.Arrays;

/**
 * Lifecycle check points of the activities: 100 create, 101 resume, 103 pause, 104 close,
 * 105 destroy.
 */
public class TestingHelper {

    /**
     * Only logs the check point and its arguments at info level; it changes no state.
     */
    public void test(int checkPoint, Object... args) {
        LogFactory.get().i(TestingHelper.class, "check point " + checkPoint + " " + Arrays.toString(args));
    }
}
