/*
 * Plays local videos full screen, either stepping through a list and start index passed in the
 * intent bundle, or playing the single URI in the intent data. The work flows in this order:
 * onCreate picks the source and registers for surface events, surfaceCreated calls
 * setupMediaPlayer to build the player and the controller, and onPrepared picks the orientation
 * from the video's shape and starts playback. The controller drives playback back through the
 * listener methods (start, pause, seek, zoom, exit), and all of them share the one mediaPlayer
 * field. A native banner ad is shown on create, shown again when playback is paused from back, and
 * reloaded on start once enough displays have been counted.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAdLayout;
import com.callalin.vmediaplayer.Ads.NativeBannerAds;
import com.callalin.vmediaplayer.Models.Video;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.Constants;
import com.callalin.vmediaplayer.Utils.ExtractThumbUtility;
import com.callalin.vmediaplayer.Utils.NetworkUtils;
import com.callalin.vmediaplayer.Utils.ScreenUtil;
import com.callalin.vmediaplayer.VideoPlayer.ResizeSurfaceView;
import com.callalin.vmediaplayer.VideoPlayer.VideoControllerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A full screen activity that plays a video.
 */

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoControllerView.MediaPlayerControlListener, View.OnClickListener {


    MediaPlayer mediaPlayer;
    VideoControllerView controller;
    private View mContentView;
    private View mLoadingView;
    ResizeSurfaceView surfaceView;
    /**
     * Sizing mode passed to every adjustSize and zoomVideo call. It starts as fit-to-screen and is
     * replaced only by changeScreenSize.
     */
    private String mScreenSize = Constants.FIT_SCREEN;
    private String mVideoPath;
    private Uri mVideoUri;
    private String mVideoTitle;
    /**
     * Both stay 0 until onPrepared reads them, and onConfigurationChanged and onVideoSizeChanged
     * skip resizing while either is 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by onCompletion and cleared by onPrepared and start, so the controller can tell finished
     * playback from a plain pause.
     */
    private boolean mIsComplete;

    private NativeBannerAds nativeBannerAds;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout native_ad_holder;

    private ImageView close_native;

    /**
     * Position in videos. loadNextVideo and loadPreviousVideo only move it while it stays within 0
     * to size-1.
     */
    private int videoIndex;

    private List<Video> videos = new ArrayList<>();

    /**
     * Counts ad displays: one from onCreate when online, plus one for each pause from back.
     * Example: 1 + 9 back pauses = 10, so the next start reloads the ad and resets the count to 0.
     */
    private int nativeDisplayCnt = 0;


    // Method To Load Videos as per index
    private void loadVideo() {

        // Reached only from loadNextVideo and loadPreviousVideo, whose bounds checks keep
        // videoIndex valid; in single-URI mode the list is empty, so neither ever calls this.
        mVideoPath = videos.get(videoIndex).getData();
        mVideoTitle = videos.get(videoIndex).getTitle();

        // Parse the given video file.
        mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));

        //Set video title in controller
        controller.setVideoTitle(mVideoTitle);

        // setupMediaPlayer releases the current player before opening the new URI, so only one
        // MediaPlayer is alive at a time.
        setupMediaPlayer();    //again setup data source for next video
    }


    //  Reset Player if same object used for multiple videos playback
    private void resetPlayer() {
        // Setting the field to null is what makes every later null check treat the player as gone.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupMediaPlayer() {
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The controller is built once, on the first setup; later videos reuse it and only reset
        // its state.
        if (controller == null) {
            controller = new VideoControllerView.Builder(this, this)
                    .withVideoTitle(mVideoTitle)
                    .withVideoSurfaceView(surfaceView)
                    .canControlBrightness(true)
                    .canControlVolume(true)
                    .canSeekVideo(true)
                    .build(findViewById(R.id.videoSurfaceContainer));
        } else {
            controller.resetMediaController();
        }
        // The spinner stays up until onPrepared hides it.
        mLoadingView.setVisibility(View.VISIBLE);

        try {
            mediaPlayer.setDataSource(this, mVideoUri);
            // prepare() is synchronous; its prepared event still comes through the main looper
            // after this method returns, so the listener set below hears it and starts playback.
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | IllegalStateException | IOException | NullPointerException | SecurityException e) {
            // A video that can't be opened would never prepare: the player says so and closes.
            e.printStackTrace();
            Toast.makeText(this, R.string.cannot_play_video, Toast.LENGTH_SHORT).show();
            exit();
            return;
        }
        // The prepared listener set here still receives the event queued by prepare() above, as
        // the note there explains.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }


    @Override
    public void changeScreenSize(String screenSize) {
        mScreenSize = screenSize;
        // The new mode takes effect at once, using the device size in pixels and the size read at
        // prepare time.
        surfaceView.adjustSize(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL), ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL), mVideoWidth, mVideoHeight, mScreenSize);
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public boolean isLandscape() {
        // Reflects the requested orientation rather than the physical one, so it pairs with the
        // setRequestedOrientation calls in onPrepared and toggleRotateScreen.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public void loadNextVideo() {
        // At the last item nothing happens. Example: size 3, index 2: 3 < 3 is false.
        if (videoIndex + 1 < videos.size()) {
            videoIndex = videoIndex + 1;
            loadVideo();
        }
    }

    public void loadPreviousVideo() {
        // At index 0 nothing happens, so the index never goes negative.
        if (videoIndex - 1 >= 0) {
            videoIndex = videoIndex - 1;
            loadVideo();
        }
    }


    @Override
    public void onBackPressed() {
        // While the controller is locked, back is ignored. Otherwise the player is freed, and the
        // controller is cleared so that surfaceDestroyed takes its resetPlayer path instead of
        // pausing.
        if (controller != null && !controller.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is not released here, so start can replay the same video.
        mIsComplete = true;
        controller.resetMediaController();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped before the first prepare, when the video size is still unknown.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            surfaceView.adjustSize(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL), ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL), mVideoWidth, mVideoHeight, mScreenSize);
        }
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        //To hide Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //To enter full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        nativeAdLayout = findViewById(R.id.native_ad_container);
        native_ad_holder = findViewById(R.id.native_ad_holder);
        close_native = findViewById(R.id.close_native);


        nativeBannerAds = new NativeBannerAds(this);


        // The first ad is requested only when a network is available.
        if (NetworkUtils.isNetworkConnected(this)) {
            nativeBannerAds.showFacebookNativeBannerAd(nativeAdLayout);
            nativeDisplayCnt++;
        }
        // The close button is handled by onClick, which hides the ad holder.
        close_native.setOnClickListener(this);


        // Intent to Get Playlist video information
        Bundle videosBundle = getIntent().getBundleExtra(Constants.VIDEO_INFO);

        // A bundle means playlist mode; without one, the activity plays the intent's data URI.
        if (videosBundle != null) {
            videos = (List<Video>) videosBundle.getSerializable(Constants.VIDEO_LIST);
            videoIndex = videosBundle.getInt(Constants.VIDEO_INDEX);

            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();

            // Parse the given video file and its title.
            if (mVideoPath != null && !mVideoPath.isEmpty()) {
                mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
            } else finish();

        } else
            mVideoUri = getIntent().getData();


        //Initialise  view layout
        surfaceView = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);
        // The player is not created here; surfaceCreated builds it once the surface exists to draw
        // on.
        surfaceView.getHolder().addCallback(VideoPlayerActivity.this);

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps show or hide the controls. The controller exists by the time the surface is
                // created.
                controller.toggleControllerView();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the views themselves.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mLoadingView.setVisibility(View.GONE);     //Hide Loading
        surfaceView.setVisibility(View.VISIBLE);   //Show surface view
        mIsComplete = false;
        mVideoHeight = mediaPlayer.getVideoHeight();
        mVideoWidth = mediaPlayer.getVideoWidth();


        // Only a strictly wider video goes landscape. Example: 1920x1080 goes landscape, while
        // 720x720 and 1080x1920 go portrait.
        if (mVideoWidth > mVideoHeight)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The field is used because the parameter shadows it.
        this.mediaPlayer.start();
        controller.togglePausePlay();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The size comes from the content view, and the mode is always fit-to-screen, whatever
        // mScreenSize holds.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            surfaceView.adjustSize(mContentView.getWidth(), mContentView.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), Constants.FIT_SCREEN);

        }
    }


    @Override
    public void pause(boolean isBackPressed) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Only a pause triggered by back reveals the ad holder and counts toward the reload
        // threshold.
        if (isBackPressed) {
            native_ad_holder.setVisibility(View.VISIBLE);
            nativeDisplayCnt++;
        }
    }


    @Override
    public void seek(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }

    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mIsComplete = false;
        }
        // Resuming always hides the ad holder. The ad is reloaded only after 10 displays, and only
        // when online.
        native_ad_holder.setVisibility(View.GONE);
        if (nativeDisplayCnt >= 10 && NetworkUtils.isNetworkConnected(this) && nativeBannerAds != null) {
            nativeDisplayCnt = 0;
            nativeBannerAds.destroyNativeAd();
            nativeBannerAds.showFacebookNativeBannerAd(nativeAdLayout);
        }
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is always reported as 0.
        return 0;
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // On the first surface the player is built. On a later one, such as returning to the
        // activity, the existing player is bound to the new surface and resumes.
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // controller is null only after the back press path, so there the player is freed;
        // otherwise it is only paused for a later surfaceCreated.
        if (controller == null) {
            resetPlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is closed, the player and the ad, loaded or still loading, are freed.
        resetPlayer();
        // Frees the ad as well as the player.
        nativeBannerAds.destroyNativeAd();
    }

    @Override
    public void toggleRotateScreen() {
        // Flips between the two fixed orientations based on the last requested one.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public void zoomVideo(String zoom_value) {
        if (mediaPlayer != null) {
            // Zooms relative to the current sizing mode, then shows the resulting percentage in
            // the controller.
            surfaceView.zoomVideo(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL), ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), mScreenSize, zoom_value);
            controller.showInfo(surfaceView.getZoomPercentage() + "%");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ad close button is registered with this listener.
        switch (v.getId()) {
            case R.id.close_native:
                native_ad_holder.setVisibility(View.GONE);
        }
    }

}
