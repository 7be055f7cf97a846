/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

/** A banner's height in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
