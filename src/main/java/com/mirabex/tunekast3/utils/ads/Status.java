/*
 * Gives readable names for interstitial status codes.
 */
package com.mirabex.tunekast3.utils.ads;

/**
 * Readable names of the interstitial statuses.
 */
public final class Status {

    public static String print(int status) {
        switch (status) {
            case 1:
                return "RECEIVED";
            case 2:
                return "FAILED_TO_RECEIVE";
            case 4:
                return "FAILED_TO_SHOW";
            case 5:
                return "STARTED";
            case 6:
                return "CLOSED";
            case 9:
                return "NO_MORE_PROVIDERS";
            default:
                // Any other code, such as 7 or the answers 100 and 101, comes back as its number,
                // for example "7".
                return String.valueOf(status);
        }
    }
}
