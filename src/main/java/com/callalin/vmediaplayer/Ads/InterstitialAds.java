/*
 * Loads a Facebook interstitial for the placement id in the facebook_interstitial_id string
 * resource, shows it as soon as it loads, and reports the outcome to one caller-set
 * MyInterstitialAdListener as a CS string. setInterstitialAdListener must be called before
 * showFaceBookInterstitial, because the load, error and dismiss callbacks call that listener
 * without a null check. A successful run reports LOADED and later DISMISS, while a failed load
 * reports ERROR alone.
 */
package com.callalin.vmediaplayer.Ads;

import static com.callalin.vmediaplayer.Utils.CS.DISMISS;
import static com.callalin.vmediaplayer.Utils.CS.ERROR;
import static com.callalin.vmediaplayer.Utils.CS.LOADED;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callalin.vmediaplayer.R;

public class InterstitialAds {

    private Context context;
    /**
     * Replaced on each showFaceBookInterstitial call, so destroyInterstitial reaches only the
     * latest ad.
     */
    public InterstitialAd faceBookInterstitialAd;
    private final String TAG = "INTERSTITIAL_ADS";
    private MyInterstitialAdListener myInterstitialAdListener;


    public void setInterstitialAdListener(MyInterstitialAdListener myInterstitialAdListener) {
        this.myInterstitialAdListener = myInterstitialAdListener;
    }

    public InterstitialAds(Context context) {
        this.context = context;
    }

    public void showFaceBookInterstitial() {

        faceBookInterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial_id));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
                Log.d(TAG, "Dismissed");
                myInterstitialAdListener.OnInterstitialAdListener(DISMISS);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
                Log.d(TAG, "ADS ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "ADS ERROR : " + adError.getErrorMessage());
                myInterstitialAdListener.OnInterstitialAdListener(ERROR);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
                // show runs before LOADED is sent, so the listener hears of the load after the ad
                // is already on screen.
                faceBookInterstitialAd.show();
                myInterstitialAdListener.OnInterstitialAdListener(LOADED);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }
        };

        faceBookInterstitialAd.loadAd(faceBookInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Does nothing if showFaceBookInterstitial was never called.
     */
    public void destroyInterstitial() {
        if (faceBookInterstitialAd != null) {
            faceBookInterstitialAd.destroy();
        }
    }

    /**
     * Receives CS.LOADED, CS.ERROR or CS.DISMISS as its argument.
     */
    public interface MyInterstitialAdListener {
        void OnInterstitialAdListener(String string);
    }
}
