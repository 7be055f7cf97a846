/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

/** Hears how an ad's load went and what the user did with it. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
