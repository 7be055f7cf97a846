/*
 * Loads a Facebook native ad for the facebook_native placement and shows it inside a caller-given
 * NativeAdLayout, using the layout_native_banner layout. showFacebookNativeBannerAd starts the
 * load. onAdLoaded binds the ad to a freshly inflated view and then requests media, and
 * onMediaDownloaded binds it again, so the layout ends up with one ad view built after the media
 * arrived. Errors are only logged and leave the layout as it was. destroyNativeAd releases the
 * latest ad.
 */
package com.callalin.vmediaplayer.Ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.callalin.vmediaplayer.R;

public class NativeBannerAds {

    private Context context;
    /**
     * Shared by the listener callbacks and destroyNativeAd, and replaced by each show call.
     */
    private NativeAd facebookNativeAd;
    /**
     * Holds the most recently inflated ad view and is reassigned on every bind.
     */
    private LinearLayout adView;

    private static final String TAG = "NATIVE_BANNER";

    public NativeBannerAds(Context context) {
        this.context = context;
    }

    public void showFacebookNativeBannerAd(final NativeAdLayout native_ad_layout) {
        facebookNativeAd = new NativeAd(context, context.getString(R.string.facebook_native));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                // This runs again after the media download; setUpNativeBannerAd then replaces the
                // ad view it made on load.
                setUpNativeBannerAd(native_ad_layout, facebookNativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "AD ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "AD ERROR MASSAGE : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                if (facebookNativeAd != null || (facebookNativeAd.isAdLoaded() && facebookNativeAd.isAdInvalidated())) {
                    setUpNativeBannerAd(native_ad_layout, facebookNativeAd);
                }
                // Requesting media after the first bind is what later triggers onMediaDownloaded.
                facebookNativeAd.downloadMedia();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
            }
        };

        facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Unregistering first lets the ad be bound to the freshly inflated view. Each call replaces
     * the ad view in native_ad_layout.
     */
    private void setUpNativeBannerAd(NativeAdLayout native_ad_layout, NativeAd nativeAd) {
        nativeAd.unregisterView();
        // attachToRoot is false, so the view is added by hand after the old one is cleared.
        adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_native_banner, native_ad_layout, false);
        native_ad_layout.removeAllViews();
        native_ad_layout.addView(adView);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        // The whole inflated row is registered for clicks, and the media view is passed as the
        // ad's media target.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia);
    }

    /**
     * Destroys the ad, whether it finished loading or not.
     */
    public void destroyNativeAd() {
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
    }
}
