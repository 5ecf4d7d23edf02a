package com.mirabex.tunekast3.utils.ads;

/**
 * Status numbers are those Status.print names; the extra arguments carry the video for status 1.
 */
public interface AdStatusListener {
    /**
     * @return 101 when the status was processed, 100 when it was ignored
     */
    int onStatusChanged(int status, Object... obj);
}
