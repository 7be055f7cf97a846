package com.callalin.vmediaplayer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.callalin.vmediaplayer.Activities.VideoActivities.VideoMainActivity;
import com.callalin.vmediaplayer.Ads.InterstitialAds;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.CS;
import com.callalin.vmediaplayer.Utils.NetworkUtils;

/**
 * Shown on the first launch: the app's name and, when online, an interstitial ad; then the folder
 * list.
 */
public class SplashActivity extends AppCompatActivity implements InterstitialAds.MyInterstitialAdListener {

    // How long the app's name stays on screen when there is no ad to wait for.
    private static final long OFFLINE_DELAY_MS = 1500;

    /**
     * Only set when online; onDestroy checks it for null before destroying the ad.
     */
    private InterstitialAds interstitialAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (NetworkUtils.isNetworkConnected(this)) {
            interstitialAds = new InterstitialAds(this);
            interstitialAds.setInterstitialAdListener(this);
            interstitialAds.showFaceBookInterstitial();
        } else {
            // Posted on the main looper, so openFolders runs on the UI thread after the delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFolders();
                }
            }, OFFLINE_DELAY_MS);
        }
    }

    @Override
    public void OnInterstitialAdListener(String string) {
        // LOADED comes while the ad is on screen; the folder list waits until it is gone or failed.
        if (CS.ERROR.equals(string) || CS.DISMISS.equals(string)) {
            openFolders();
        }
    }

    private void openFolders() {
        startActivity(new Intent(this, VideoMainActivity.class));
        // Finished so that back from the folder list leaves the app rather than returning here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the splash opened offline, since no ad was made.
        if (interstitialAds != null) {
            interstitialAds.destroyInterstitial();
        }
    }
}
