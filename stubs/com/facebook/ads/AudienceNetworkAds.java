/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** There is no ad network to start. */
    public static void initialize(Context context) {
    }
}
