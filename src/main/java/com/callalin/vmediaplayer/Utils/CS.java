/*
 * Holds a mutable first-run flag that starts true, and the status strings InterstitialAds reports.
 */
package com.callalin.vmediaplayer.Utils;

public class CS {
    public static boolean IS_FIRST_TIME = true;
    public static final String LOADED = "loaded";
    public static final String ERROR = "error";
    public static final String DISMISS = "dismiss";
}
