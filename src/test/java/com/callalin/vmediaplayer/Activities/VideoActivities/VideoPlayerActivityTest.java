/*
 * Robolectric tests for the video player screen, backed by ShadowMediaPlayer. setUp registers two
 * Movies videos, "first" (older) and "second" (newer), as 60-second 640x360 sources. play() starts
 * the activity from an intent and fires its surface callbacks, and playFromList() reaches it the
 * way a tap in the list does. The other helpers click controller views, press Back, and build
 * one-finger drags and two-finger pinches on the surface, each ending in idle() before the checks.
 * The tests cover playback state, the controller buttons, Back with the native-ad panel,
 * screen-size modes and pinch zoom, seek, brightness and volume gestures, the lock, ACTION_VIEW
 * intents and an unreadable file.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import static com.callalin.vmediaplayer.TestMedia.addVideo;
import static com.callalin.vmediaplayer.TestMedia.idle;
import static com.callalin.vmediaplayer.TestMedia.idleFor;
import static com.callalin.vmediaplayer.TestMedia.openFolder;
import static com.callalin.vmediaplayer.TestMedia.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.TestMedia;
import com.callalin.vmediaplayer.Utils.ExtractThumbUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Every registered source reports this duration, so seeks can be checked as fractions of it.
     */
    private static final int DURATION_MS = 60000;

    /**
     * The application context, used to build the content URIs and data sources the player is
     * expected to open.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by play(); each test works on the player it last started.
     */
    private VideoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // Both Movies videos are registered under the content URIs the store hands out for them.
        givePlayer(ExtractThumbUtility.getVideoContentUri(context, addVideo("Movies", "first", 1000, 100)));
        givePlayer(ExtractThumbUtility.getVideoContentUri(context, addVideo("Movies", "second", 1000, 200)));
        // A 16:9 video, as a device's decoder would report it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    /**
     * Registers the URI as a playable source of DURATION_MS; the second MediaInfo argument is a
     * zero preparation delay.
     */
    private void givePlayer(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    /**
     * Starts the player as the given intent does, and creates its surface as a device would.
     */
    private void play(Intent intent) {
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // Each callback the activity added to the fake holder receives surfaceCreated with the
        // view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    /**
     * Plays the Movies folder's video at this position, as a tap on it in the list does.
     */
    private void playFromList(int position) {
        // Only the Movies folder exists in this setup, so it is index 0. Its rows run newest
        // first, so position 0 is "second" and position 1 is "first".
        VideoListActivty list = openFolder(0);
        tap(list.rvVideos, position);
        // The intent the list started is replayed into a new player.
        play(shadowOf(list).getNextStartedActivity());
    }

    private void click(int id) {
        // Clicks a controller view, then idles so the click's effects are in place for the checks.
        activity.controller.findViewById(id).performClick();
        idle();
    }

    private String controllerText(int id) {
        return ((TextView) activity.controller.findViewById(id)).getText().toString();
    }

    private void pressBack() {
        // A full down and up pair, as a hardware key press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // Every event shares this down time, so together they form one gesture.
        long downTime = SystemClock.uptimeMillis();
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Five moves 20 ms apart, each a linear step. For example, from 0.2w to 0.8w the third
        // move lands at 0.2w + 0.6w * 3 / 5 = 0.56w. With equal start and end this becomes a
        // motionless touch, which the tests use as a tap.
        for (int step = 1; step <= 5; step++) {
            idleFor(20);
            float x = fromX + (toX - fromX) * step / 5;
            float y = fromY + (toY - fromY) * step / 5;
            activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * Two fingers on the surface's middle, spread from one span to the next.
     */
    private void pinch(float... spans) {
        long downTime = SystemClock.uptimeMillis();
        View surface = activity.surfaceView;
        // The first finger goes down alone, placed by a one-finger event at the first span.
        surface.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_DOWN, 1, spans[0]));
        // The second finger joins, with pointer index 1 shifted into the action, so the fingers
        // start spans[0] apart.
        surface.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[0]));
        // Every span, the first included, is sent as a move 20 ms after the last.
        for (float span : spans) {
            idleFor(20);
            surface.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_MOVE, 2, span));
        }
        // Only the second finger is lifted, again tagged with pointer index 1.
        surface.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[spans.length - 1]));
        idle();
    }

    private MotionEvent twoFingers(long downTime, int action, int fingers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits span/2 left of the centre and pointer 1 span/2 right, so they are
            // exactly span apart. For example, span 180 around a centre x of 160 gives x = 70 and
            // 250.
            coords[i].x = activity.surfaceView.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].y = activity.surfaceView.getHeight() / 2f;
        }
        // The trailing arguments give no meta or button state, precision 1, device 0, and no edge
        // flags, source or flags.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void assertSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams params = activity.surfaceView.getLayoutParams();
        // Comparing one "WxH" string makes a failure report both dimensions at once.
        assertEquals(width + "x" + height, params.width + "x" + params.height);
    }

    @Test
    public void videoFromListPlaysAndHidesLoading() {
        playFromList(0);
        assertTrue(activity.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("second", controllerText(R.id.tv_title));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void controlsPauseSeekSkipRotateAndExit() {
        playFromList(0);
        click(R.id.btn_play_pause);
        assertFalse(activity.isPlaying());
        click(R.id.btn_play_pause);
        assertTrue(activity.isPlaying());

        SeekBar seekBar = activity.controller.findViewById(R.id.seek_bar);
        // The listener is called as from a user drag (fromUser true), and progress 500 must land
        // at 30000 ms, half of DURATION_MS.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        idle();
        assertEquals(DURATION_MS / 2, activity.getCurrentPosition());

        // Next moves from playlist index 0 to index 1 ("first") and keeps playing, and previous
        // goes back.
        click(R.id.btn_next);
        assertEquals("first", controllerText(R.id.tv_title));
        assertTrue(activity.isPlaying());
        click(R.id.btn_previous);
        assertEquals("second", controllerText(R.id.tv_title));

        // Rotate flips the landscape request to portrait.
        click(R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        click(R.id.btn_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhilePlayingPausesIntoAdPanelAndBackWhilePausedLeaves() {
        playFromList(0);
        ViewGroup adContainer = activity.findViewById(R.id.native_ad_container);
        // The ad view placed at start, kept so the test can tell whether a later showing swaps it.
        View ad = adContainer.getChildAt(0);
        assertEquals(1, adContainer.getChildCount());

        // Back while playing pauses and shows the ad panel instead of leaving.
        pressBack();
        assertFalse(activity.isFinishing());
        assertFalse(activity.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_holder).getVisibility());
        activity.findViewById(R.id.close_native).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_holder).getVisibility());

        // The ad was shown on start and once on back; eight more showings make ten, and the
        // next play loads a new ad.
        for (int showing = 0; showing < 8; showing++) {
            // Each round resumes play and backs out again, which counts one more showing of the
            // panel.
            click(R.id.btn_play_pause);
            pressBack();
        }
        assertSame(ad, adContainer.getChildAt(0));
        // This is the play after the tenth showing. The container still holds one child, but now a
        // different view.
        click(R.id.btn_play_pause);
        assertEquals(1, adContainer.getChildCount());
        assertNotSame(ad, adContainer.getChildAt(0));

        click(R.id.btn_play_pause);
        // Back pauses, and the second Back, arriving while paused, leaves.
        pressBack();
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenSizeModesAndPinchResizeTheSurface() {
        playFromList(0);
        // The screen is 320x470 and the video 640x360.
        click(R.id.btn_screen_size);
        // Crop fills the 470 height: 640 * 470 / 360 ≈ 835.6, rounded to 836, which spills past
        // the 320 width.
        assertSurfaceSize(836, 470);
        assertEquals("Crop", controllerText(R.id.tv_info));
        click(R.id.btn_screen_size);
        // The next mode stretches to the full 320x470, and the one after uses the video's own
        // 640x360.
        assertSurfaceSize(320, 470);
        click(R.id.btn_screen_size);
        assertSurfaceSize(640, 360);
        click(R.id.btn_screen_size);
        // Fit Screen keeps the aspect ratio at the 320 width: 320 * 360 / 640 = 180.
        assertSurfaceSize(320, 180);
        assertEquals("Fit Screen", controllerText(R.id.tv_info));

        // Spreading from 180 to 300 zooms the fitted size to 110%: 320 * 1.1 = 352 and 180 * 1.1 =
        // 198.
        pinch(180, 220, 300);
        assertSurfaceSize(352, 198);
        assertEquals("110%", controllerText(R.id.tv_info));
        // Pinching back in from 300 to 180 returns to the fitted 320x180.
        pinch(300, 260, 180);
        assertSurfaceSize(320, 180);
    }

    @Test
    public void gesturesSeekSetBrightnessAndVolumeAndTapTogglesControls() {
        playFromList(0);
        int width = activity.surfaceView.getWidth();
        int height = activity.surfaceView.getHeight();

        int position = activity.getCurrentPosition();
        // A horizontal drag across 60% of the width must seek forward by more than 10 s.
        drag(width * 0.2f, height / 2f, width * 0.8f, height / 2f);
        assertTrue(activity.getCurrentPosition() > position + 10000);

        // Dragging up at the left fifth of the surface raises window brightness above half.
        drag(width * 0.2f, height * 0.8f, width * 0.2f, height * 0.4f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The same drag at the right side raises the music stream volume.
        drag(width * 0.8f, height * 0.8f, width * 0.8f, height * 0.4f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        View bottomBar = activity.controller.findViewById(R.id.bottom_bar);
        // A drag that does not move acts as a tap: the first hides the bottom bar and the second
        // brings it back.
        drag(width / 2f, height / 2f, width / 2f, height / 2f);
        assertEquals(View.GONE, bottomBar.getVisibility());
        drag(width / 2f, height / 2f, width / 2f, height / 2f);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void lockedControllerIgnoresGesturesAndKeepsBackFromLeaving() {
        playFromList(0);
        // The video is paused first, so that once unlocked, Back leaves instead of pausing.
        click(R.id.btn_play_pause);
        click(R.id.btn_lock);
        assertTrue(activity.controller.isLocked());
        assertEquals(View.GONE, activity.controller.findViewById(R.id.bottom_bar).getVisibility());

        int position = activity.getCurrentPosition();
        // While locked, a horizontal drag must not seek and Back must not finish.
        drag(50, 100, 250, 100);
        assertEquals(position, activity.getCurrentPosition());
        pressBack();
        assertFalse(activity.isFinishing());

        click(R.id.btn_lock);
        assertEquals(View.VISIBLE, activity.controller.findViewById(R.id.bottom_bar).getVisibility());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoOpenedFromAnotherAppPlays() throws Exception {
        Uri uri = Uri.fromFile(addVideo("Download", "shared", 1000, 300));
        givePlayer(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The manifest must route ACTION_VIEW for video/mp4 to the player.
        assertEquals(VideoPlayerActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        play(intent);
        assertTrue(activity.isPlaying());
    }

    @Test
    public void videoThatCannotBeOpenedClosesThePlayerWithAMessage() throws Exception {
        Uri uri = Uri.fromFile(addVideo("Download", "unreadable", 1000, 300));
        // Opening this source throws IOException, which must close the player and show the
        // cannot_play_video toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, uri), new IOException("unreadable"));
        play(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.cannot_play_video), ShadowToast.getTextOfLatestToast());
    }
}
