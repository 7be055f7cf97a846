/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An ad that the app lays out itself; its media has nothing to download. */
public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<NativeAdListener> config) {
        listener = config.listener;
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void downloadMedia() {
        listener.onMediaDownloaded(this);
    }

    /**
     * Registers nothing, so onAdClicked and onLoggingImpression never fire, unlike the SDK.
     */
    public void registerViewForInteraction(View view, MediaView mediaView) {
    }

    public void unregisterView() {
    }

    public void destroy() {
        loaded = false;
    }
}
