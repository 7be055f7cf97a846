/*
 * Robolectric tests for the screen that lists one folder's videos. Before each test the media
 * store holds two Movies videos and one Camera video, and each test opens the Movies entry at
 * index 1 and drives its RecyclerView through the TestMedia helpers. The tests check row order and
 * dates, the playlist a tap hands to the player, and multi-selection with deletion from list, disk
 * and store. They also check how selections shift when a row is removed, thumbnail extraction, and
 * how ExtractThumbUtility resolves content URIs for files the store does or does not know.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import static com.callalin.vmediaplayer.TestMedia.addVideo;
import static com.callalin.vmediaplayer.TestMedia.idle;
import static com.callalin.vmediaplayer.TestMedia.longPress;
import static com.callalin.vmediaplayer.TestMedia.openFolder;
import static com.callalin.vmediaplayer.TestMedia.row;
import static com.callalin.vmediaplayer.TestMedia.storeRows;
import static com.callalin.vmediaplayer.TestMedia.tap;
import static com.callalin.vmediaplayer.TestMedia.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.vmediaplayer.Models.Video;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.TestMedia;
import com.callalin.vmediaplayer.Utils.ExtractThumbUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivtyTest {

    /**
     * Kept so tests can compare paths and check whether the files survive a delete.
     */
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // The last argument is read back as seconds since the epoch, as the date check below shows
        // for newer's 200. Newer's larger value is why it is listed first.
        older = addVideo("Movies", "older", 1000, 100);
        newer = addVideo("Movies", "newer", 2000, 200);
        // A video in another folder, which must stay out of the Movies list and its playlist. With
        // it the store starts at three rows.
        addVideo("Camera", "other", 500, 300);
    }

    @Test
    public void listShowsOnlyTheFolderVideosNewestFirstAndUpLeaves() {
        // Index 1 is the Movies folder, as the title check confirms.
        VideoListActivty activity = openFolder(1);

        assertEquals("Movies", activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, activity.videosAdapter.getItemCount());
        assertEquals("newer", text(row(activity.rvVideos, 0), R.id.tv_title));
        assertEquals("older", text(row(activity.rvVideos, 1), R.id.tv_title));
        // The expected date comes from the same locale formatter, with newer's 200 seconds turned
        // into 200000 ms.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(200 * 1000L));
        assertEquals(date, text(row(activity.rvVideos, 0), R.id.tv_owner));

        // The Up arrow arrives as android.R.id.home and must finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapStartsPlayerWithTheFolderAsPlaylist() {
        VideoListActivty activity = openFolder(1);
        // Row 1 is older, because rows run newest first.
        tap(activity.rvVideos, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        // The playlist holds both Movies videos and not the Camera one, and its index points at
        // the tapped row.
        List<Video> playlist = (List<Video>) info.getSerializable("video_list");
        assertEquals(2, playlist.size());
        assertEquals(older.getPath(), playlist.get(1).getData());
        assertEquals(1, info.getInt("video_index"));
    }

    @Test
    public void selectedVideoIsDeletedFromListDiskAndStore() {
        VideoListActivty activity = openFolder(1);
        // The long-press on newer starts selection. The next tap adds older (2 selected) and the
        // one after removes it again (1 selected), so only newer is deleted.
        longPress(activity.rvVideos, 0);
        tap(activity.rvVideos, 1);
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        tap(activity.rvVideos, 1);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());

        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.menu_delete));
        // Confirming the dialog starts the delete, and idle() runs before the checks so they see
        // its finished state.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertNull(activity.actionMode);
        assertEquals(1, activity.videosAdapter.getItemCount());
        assertEquals("older", text(row(activity.rvVideos, 0), R.id.tv_title));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Three store rows minus the deleted one leaves two.
        assertEquals(2, storeRows());
    }

    @Test
    public void removingAVideoRowMovesLaterSelectionsWithTheirRows() {
        VideoListActivty activity = openFolder(1);
        longPress(activity.rvVideos, 0);
        tap(activity.rvVideos, 1);
        // Selections were rows 0 and 1. Dropping row 0 discards its selection and shifts the other
        // down to 0.
        activity.videosAdapter.removeItem(0);
        assertEquals(Collections.singletonList(0), activity.videosAdapter.getSelectedItems());
    }

    @Test
    public void videoWithFrameGetsThumbnailFileAndOneWithoutGetsNone() {
        Context context = RuntimeEnvironment.getApplication();
        // Only older gets a decodable frame at time 0, so only it should yield a thumbnail when
        // the folder opens.
        ShadowMediaMetadataRetriever.addFrame(context, ExtractThumbUtility.getVideoContentUri(context, older), 0,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        openFolder(1);

        // Thumbnails are expected in the cache directory under a thumb_ prefix. Exactly one, and
        // non-empty, means older's frame was written and newer produced none.
        File[] thumbnails = context.getCacheDir().listFiles((dir, name) -> name.startsWith("thumb_"));
        assertEquals(1, thumbnails.length);
        assertTrue(thumbnails[0].length() > 0);
        assertNull(ExtractThumbUtility.getThumbnailPathForLocalFile(context, ExtractThumbUtility.getVideoContentUri(context, newer)));
    }

    @Test
    public void contentUriAddsAFileThatTheStoreLacksAndIsNullForAMissingFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file exists on disk but never went through addVideo, so the store has no row for it.
        File unknown = new File(older.getParentFile(), "unknown.mp4");
        unknown.createNewFile();

        Uri added = ExtractThumbUtility.getVideoContentUri(context, unknown);
        // Three rows plus the one inserted for unknown.mp4.
        assertEquals(4, storeRows());
        // A second lookup must give back the same URI.
        assertEquals(added, ExtractThumbUtility.getVideoContentUri(context, unknown));
        // A path with no file behind it yields null.
        assertNull(ExtractThumbUtility.getVideoContentUri(context, new File(older.getParentFile(), "missing.mp4")));
    }
}
