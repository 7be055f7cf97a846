package com.callalin.vmediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.callalin.vmediaplayer.Activities.VideoActivities.VideoListActivty;
import com.callalin.vmediaplayer.Activities.VideoActivities.VideoMainActivity;
import com.callalin.vmediaplayer.Utils.CS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Test data and touches: video files under the external storage folder, with the media store rows
 * that a media scanner would make for them.
 */
public class TestMedia {

    private static final String[] PERMISSIONS = {
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Registers the media store stand-in, runs background tasks as soon as they are started, and
     * puts the app past its first launch with its permissions granted.
     */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Runs each AsyncTask's background work at once on the calling thread; idle() then runs
        // what it posts back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CS.IS_FIRST_TIME = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Writes a video file of the given size in a folder of the external storage and adds its row,
     * titled with its name, added at the given second.
     */
    public static File addVideo(String folder, String title, int size, long dateAdded) throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory(), folder);
        directory.mkdirs();
        File file = new File(directory, title + ".mp4");
        // Zero bytes, not a playable video: only the length on disk, which matches the SIZE
        // column, is real.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.SIZE, size);
        // DATE_ADDED counts seconds since the epoch, as in MediaStore, not milliseconds.
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Starts the folder screen as the launcher does and lets it load and lay out its list.
     */
    public static VideoMainActivity launchFolders() {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static int storeRows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the folder at this position of the folder list, as a tap on it does.
     */
    public static VideoListActivty openFolder(int position) {
        VideoMainActivity folders = launchFolders();
        tap(folders.rvFolders, position);
        // Under Robolectric the tap only records the intent, so the next screen is built here from
        // it.
        Intent intent = shadowOf(folders).getNextStartedActivity();
        VideoListActivty activity = Robolectric.buildActivity(VideoListActivty.class, intent).setup().get();
        idle();
        return activity;
    }

    // Looked up anew each time, as a changed row gets a new view.
    public static View row(RecyclerView list, int position) {
        // Only rows laid out on screen have a view holder, so the position must be visible.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the middle of the row at this position, and waits until no double tap can follow.
     */
    public static void tap(RecyclerView list, int position) {
        touch(list, row(list, position), 50);
        // The double-tap timeout is 300 ms, so 400 ms leaves no room for a second tap.
        idleFor(400);
    }

    public static void longPress(RecyclerView list, int position) {
        // 700 ms outlasts the long-press timeout, so the press fires before the finger lifts.
        touch(list, row(list, position), 700);
        idle();
    }

    private static void touch(RecyclerView list, View child, long heldMillis) {
        // getX and getY are relative to the list, as its touch events are; a 40 px row at y 80
        // gives y 100.
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        // Down and up share this down time, which makes them one gesture.
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor also advances SystemClock, so the up comes heldMillis later, and timed callbacks
        // such as a long press run in between.
        idleFor(heldMillis);
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
