package com.callalin.vmediaplayer.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.Constants;

import java.util.Locale;

/**
 * The player's controls, laid over the video: exit, the title, rotate and screen size at the top,
 * lock at the side, and the seek bar with the times, previous, play/pause and next at the bottom.
 * Gestures on the video surface seek, set the brightness or the volume, zoom, and show or hide the
 * controls. Every action goes to the MediaPlayerControlListener.
 */
public class VideoControllerView extends FrameLayout implements Constants, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // How long the controls stay after they are shown, and a showInfo text after it is shown.
    private static final int HIDE_DELAY_MS = 3000;
    private static final int INFO_DELAY_MS = 1000;
    // How often the seek bar and the times follow the playback while the controls show.
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * The seek bar counts in thousandths of the duration.
     */
    private static final int SEEK_BAR_MAX = 1000;
    // How far a drag across the whole width seeks.
    private static final int SEEK_GESTURE_RANGE_MS = 120000;
    // How much a pinch must spread or close the fingers to zoom one step.
    private static final float ZOOM_IN_FACTOR = 1.1f;
    private static final float ZOOM_OUT_FACTOR = 0.9f;

    // What a drag controls, decided by its first move.
    private static final int DRAG_NONE = 0;
    private static final int DRAG_SEEK = 1;
    private static final int DRAG_BRIGHTNESS = 2;
    private static final int DRAG_VOLUME = 3;

    private final Activity activity;
    private final MediaPlayerControlListener listener;
    private final SurfaceView surfaceView;
    private final boolean canControlBrightness;
    private final boolean canControlVolume;
    private final boolean canSeekVideo;
    private final AudioManager audioManager;

    private final View topBar;
    private final View bottomBar;
    private final TextView titleView;
    private final TextView infoView;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    private final ImageButton playPauseButton;
    private final ImageButton lockButton;
    private final SeekBar seekBar;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    private boolean isShowing;
    private boolean locked;
    // Index in SCREEN_SIZES of the mode in use; the player starts with Fit Screen.
    private int screenSizeIndex;

    /**
     * Reset on each new touch and set by the first move of a drag, so one drag controls one thing.
     */
    private int dragMode;
    private int dragStartPosition;
    private float dragStartBrightness;
    private int dragStartVolume;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(GONE);
        }
    };

    /**
     * Reposts itself every PROGRESS_INTERVAL_MS until hide or a seek bar drag removes it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * Private: controllers are made through the Builder, whose build also adds and shows them.
     */
    private VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        listener = builder.listener;
        surfaceView = builder.surfaceView;
        canControlBrightness = builder.canControlBrightness;
        canControlVolume = builder.canControlVolume;
        canSeekVideo = builder.canSeekVideo;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        LayoutInflater.from(activity).inflate(R.layout.layout_media_controller, this, true);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        titleView = findViewById(R.id.tv_title);
        infoView = findViewById(R.id.tv_info);
        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        playPauseButton = findViewById(R.id.btn_play_pause);
        lockButton = findViewById(R.id.btn_lock);
        seekBar = findViewById(R.id.seek_bar);

        titleView.setText(builder.videoTitle);
        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setOnSeekBarChangeListener(this);
        int[] buttons = {R.id.btn_exit, R.id.btn_rotate, R.id.btn_screen_size, R.id.btn_lock,
                R.id.btn_previous, R.id.btn_play_pause, R.id.btn_next};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        gestureDetector = new GestureDetector(activity, new VideoGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(activity, new VideoScaleListener());
        // Without a surface no gestures reach the controller, and only its buttons act.
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A locked controller only answers taps, which show its lock.
                    if (!locked) {
                        // The pinch is fed first, so that onScroll sees isInProgress for the same
                        // event and ignores it.
                        scaleGestureDetector.onTouchEvent(event);
                    }
                    gestureDetector.onTouchEvent(event);
                    // Always true, so the rest of each touch keeps coming to the detectors.
                    return true;
                }
            });
        }

        // Focus brings the back key here first.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Shows the controls when they are hidden, else hides them.
     */
    public void toggleControllerView() {
        if (isShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Shows play or pause on its button, as the player is paused or playing.
     */
    public void togglePausePlay() {
        // Reads the listener's state, so it must be called after start or pause, not before.
        playPauseButton.setImageResource(listener.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Puts the seek bar and the time back at 0, showing play, for a video that ended or a new one.
     */
    public void resetMediaController() {
        seekBar.setProgress(0);
        currentTimeView.setText(stringForTime(0));
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Shows a short text over the video for a moment.
     */
    public void showInfo(String info) {
        infoView.setText(info);
        infoView.setVisibility(VISIBLE);
        // The earlier hide is dropped, so a new text gets its full INFO_DELAY_MS.
        removeCallbacks(hideInfoRunnable);
        postDelayed(hideInfoRunnable, INFO_DELAY_MS);
    }

    /**
     * Shows the controls, or only the lock while locked, until a while after the last use.
     */
    private void show() {
        isShowing = true;
        // Locked shows only the lock button, which is the way to unlock.
        int barVisibility = locked ? GONE : VISIBLE;
        topBar.setVisibility(barVisibility);
        bottomBar.setVisibility(barVisibility);
        lockButton.setVisibility(VISIBLE);
        // The timer starts over on each show, so the controls hide HIDE_DELAY_MS after the last
        // use.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
        // Removed before posting, so repeated shows never run two progress loops at once.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
    }

    private void hide() {
        isShowing = false;
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        lockButton.setVisibility(GONE);
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
    }

    private void updateProgress() {
        int duration = listener.getDuration();
        int position = listener.getCurrentPosition();
        // With no known duration (0 or less) the bar is left where it is.
        if (duration > 0) {
            // Widened to long: a position of 3,000,000 ms (50 minutes) times 1000 passes int's
            // maximum.
            seekBar.setProgress((int) ((long) SEEK_BAR_MAX * position / duration));
        }
        // Buffering as 0 to 100 percent, scaled to the bar: 45 gives 450.
        seekBar.setSecondaryProgress(listener.getBufferPercentage() * SEEK_BAR_MAX / 100);
        currentTimeView.setText(stringForTime(position));
        totalTimeView.setText(stringForTime(duration));
    }

    private static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        // Example: 3,725,000 ms gives "1:02:05"; 65,000 ms gives "01:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                listener.exit();
                // Returns rather than breaks: exit skips the show() below.
                return;
            case R.id.btn_rotate:
                listener.toggleRotateScreen();
                break;
            case R.id.btn_screen_size:
                // Wraps after 100% back to Fit Screen.
                screenSizeIndex = (screenSizeIndex + 1) % SCREEN_SIZES.length;
                listener.changeScreenSize(SCREEN_SIZES[screenSizeIndex]);
                showInfo(SCREEN_SIZES[screenSizeIndex]);
                break;
            case R.id.btn_lock:
                // The show() below applies the new lock to the bars at once.
                locked = !locked;
                showInfo(getContext().getString(locked ? R.string.locked : R.string.unlocked));
                break;
            case R.id.btn_previous:
                listener.loadPreviousVideo();
                break;
            case R.id.btn_next:
                listener.loadNextVideo();
                break;
            case R.id.btn_play_pause:
                if (listener.isPlaying()) {
                    listener.pause(false);
                } else {
                    listener.start();
                }
                togglePausePlay();
                break;
        }
        // Each use keeps the controls on screen a while longer.
        show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from updateProgress calls this too; only the user's moves seek.
        if (fromUser) {
            // Widened to long: a duration of 7,200,000 ms times 1000 passes int's maximum.
            int position = (int) ((long) listener.getDuration() * progress / SEEK_BAR_MAX);
            listener.seek(position);
            currentTimeView.setText(stringForTime(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The bar follows the finger, not the playback, while it is dragged.
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
    }

    /**
     * Back while playing pauses, and the player then shows its ad panel; back while paused goes on
     * to the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of back are consumed while playing; only the up pauses, so one
        // press pauses once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener.isPlaying()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.pause(true);
                togglePausePlay();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Every new touch starts with no drag mode; the first scroll picks one.
            dragMode = DRAG_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Works while locked too, so a tap shows the lock button.
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            // Two fingers belong to the pinch, never to a drag.
            if (locked || down == null || scaleGestureDetector.isInProgress() || move.getPointerCount() > 1) {
                return false;
            }
            float dx = move.getX() - down.getX();
            float dy = move.getY() - down.getY();
            // When the chosen kind of drag is turned off, the mode stays DRAG_NONE and the next
            // move decides again.
            if (dragMode == DRAG_NONE) {
                startDrag(down, dx, dy);
            }
            switch (dragMode) {
                case DRAG_SEEK:
                    // A drag across the whole width seeks 120 s: half the width to the right adds
                    // 60 s. The result is kept within 0 and the duration.
                    int position = Math.max(0, Math.min(listener.getDuration(), dragStartPosition + (int) (dx / getWidth() * SEEK_GESTURE_RANGE_MS)));
                    listener.seek(position);
                    showInfo(stringForTime(position));
                    break;
                case DRAG_BRIGHTNESS:
                    // Up is brighter; the screen's height spans the whole range.
                    float brightness = Math.max(0.01f, Math.min(1f, dragStartBrightness - dy / getHeight()));
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.screenBrightness = brightness;
                    activity.getWindow().setAttributes(attributes);
                    showInfo(getContext().getString(R.string.brightness_info, Math.round(brightness * 100)));
                    break;
                case DRAG_VOLUME:
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Up raises the volume, and the full height spans the whole range. With a
                    // maximum of 15, a drag up a third of the height adds 5. The result is kept
                    // from 0 to the maximum.
                    int volume = Math.max(0, Math.min(maxVolume, dragStartVolume - Math.round(dy / getHeight() * maxVolume)));
                    // Flags 0: no system volume panel is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showInfo(getContext().getString(R.string.volume_info, volume));
                    break;
            }
            return true;
        }

        /**
         * A mostly horizontal drag seeks; a vertical one sets the brightness on the left half of
         * the video and the volume on the right half. The surface is centred, so its halves are
         * the screen's.
         */
        private void startDrag(MotionEvent down, float dx, float dy) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (canSeekVideo) {
                    dragMode = DRAG_SEEK;
                    dragStartPosition = listener.getCurrentPosition();
                }
            } else if (down.getX() < surfaceView.getWidth() / 2f) {
                if (canControlBrightness) {
                    dragMode = DRAG_BRIGHTNESS;
                    float brightness = activity.getWindow().getAttributes().screenBrightness;
                    // A negative brightness means the system's, which the window can't read.
                    dragStartBrightness = brightness < 0 ? 0.5f : brightness;
                }
            } else if (canControlVolume) {
                dragMode = DRAG_VOLUME;
                dragStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private class VideoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the factor counting from the last step, so each step takes a
            // clear spread or close of the fingers.
            if (detector.getScaleFactor() > ZOOM_IN_FACTOR) {
                listener.zoomVideo(ZOOM_IN);
                return true;
            }
            if (detector.getScaleFactor() < ZOOM_OUT_FACTOR) {
                listener.zoomVideo(ZOOM_OUT);
                return true;
            }
            return false;
        }
    }

    /**
     * Receives every action of the controller, and tells it the player's state.
     */
    public interface MediaPlayerControlListener {
        void start();

        /**
         * @param isBackPressed whether the back key paused the video
         */
        void pause(boolean isBackPressed);

        int getDuration();

        int getCurrentPosition();

        void seek(int position);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isLandscape();

        void toggleRotateScreen();

        void changeScreenSize(String screenSize);

        /**
         * @param zoomValue ZOOM_IN or ZOOM_OUT
         */
        void zoomVideo(String zoomValue);

        void loadNextVideo();

        void loadPreviousVideo();

        void exit();
    }

    /**
     * Flags not set stay false and turn their gesture off. Without a surface, no gestures are
     * handled at all.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String videoTitle;
        private SurfaceView surfaceView;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        /**
         * The surface whose touches the gestures come from.
         */
        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Builds the controller, adds it over the video in the container and shows it.
         */
        public VideoControllerView build(FrameLayout container) {
            VideoControllerView controller = new VideoControllerView(this);
            container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Focus brings the back key to dispatchKeyEvent.
            controller.requestFocus();
            // Starts the progress loop and the hide timer.
            controller.show();
            return controller;
        }
    }
}
