/*
 * Loads one Facebook Audience Network banner, 50 dp high, for the placement id in the
 * facebook_banner string resource, and adds it to a caller-given layout once it loads.
 * showFacebookBanner creates the AdView and starts the load, and its listener logs each event and
 * attaches the view only on success. destroyFacebookBanner releases the AdView that
 * showFacebookBanner created.
 */
package com.callalin.vmediaplayer.Ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.callalin.vmediaplayer.R;

public class BannerAds {

    private Context context;
    /**
     * Replaced on each showFacebookBanner call, so destroyFacebookBanner reaches only the latest
     * banner.
     */
    private AdView facebookAdView;
    private final String TAG = "BANNER_ADS";

    public BannerAds(Context context) {
        this.context = context;
    }

    public void showFacebookBanner(final LinearLayout rootLayout) {
        facebookAdView = new AdView(context, context.getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "AD ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "AD ERROR : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "Banner ads loaded successfully");
                // Because the view is added only here, rootLayout stays unchanged when the load
                // fails.
                rootLayout.addView(facebookAdView);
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
        facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());

    }

    public void destroyFacebookBanner() {
        // Does nothing if no banner was created yet.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }
}
