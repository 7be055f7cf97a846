/*
 * Robolectric tests for the folder list screen. Before each test the media store holds two Movies
 * videos of 1000 and 2000 bytes and one Camera video of 500 bytes, and each test launches
 * VideoMainActivity directly or through the splash screen. The tests cover the first-launch and
 * offline splash paths, the storage-permission rationale dialog, and opening a folder's video
 * list. They also cover folder selection with the details dialog, deleting a folder from list,
 * disk and store, a tap that arrives while a delete's background work is held back, and how
 * selections shift when a row is removed.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import static com.callalin.vmediaplayer.TestMedia.addVideo;
import static com.callalin.vmediaplayer.TestMedia.idle;
import static com.callalin.vmediaplayer.TestMedia.idleFor;
import static com.callalin.vmediaplayer.TestMedia.launchFolders;
import static com.callalin.vmediaplayer.TestMedia.longPress;
import static com.callalin.vmediaplayer.TestMedia.row;
import static com.callalin.vmediaplayer.TestMedia.storeRows;
import static com.callalin.vmediaplayer.TestMedia.tap;
import static com.callalin.vmediaplayer.TestMedia.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.vmediaplayer.Activities.SplashActivity;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.TestMedia;
import com.callalin.vmediaplayer.Utils.CS;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {

    /**
     * Kept to check folder paths and whether the files survive a delete.
     */
    private File movieA;
    private File movieB;
    private File camera;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // Sizes 1000 and 2000 make the Movies folder 3000 bytes, which the details dialog shows as
        // 2.9 KiB (3000 / 1024 ≈ 2.93).
        movieA = addVideo("Movies", "a", 1000, 100);
        movieB = addVideo("Movies", "b", 2000, 200);
        // Camera's 500 bytes bring both folders together to 3500 bytes, shown as 3.4 KiB (3500 /
        // 1024 ≈ 3.42).
        camera = addVideo("Camera", "c", 500, 300);
    }

    @Test
    public void firstLaunchGoesThroughSplashToSortedFolderListWithBanner() {
        // With the first-time flag set, the folder list must hand off to the splash screen and
        // finish at once.
        CS.IS_FIRST_TIME = true;
        VideoMainActivity first = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent splashIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        // Online, the interstitial shows and is dismissed, and the splash opens the folder list.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertTrue(splash.isFinishing());
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        // The splash's started intent is replayed to open the folder list.
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class, mainIntent).setup().get();
        idle();

        // There is one row per folder that holds videos, with Camera before Movies and each row
        // showing its video count.
        assertEquals(2, activity.rvFolders.getChildCount());
        assertEquals("Camera", text(row(activity.rvFolders, 0), R.id.tv_folder_name));
        assertEquals("1 Videos", text(row(activity.rvFolders, 0), R.id.tv_total_videos));
        assertEquals("Movies", text(row(activity.rvFolders, 1), R.id.tv_folder_name));
        assertEquals("2 Videos", text(row(activity.rvFolders, 1), R.id.tv_total_videos));
        // Once the list is up, the banner slot's first child must be an AdView.
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineSplashOpensFolderListAfterDelay() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash must wait on a timer instead of showing the ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing happens until the clock moves 2000 ms, after which the splash finishes and opens
        // the folder list.
        assertFalse(splash.isFinishing());
        idleFor(2000);
        assertTrue(splash.isFinishing());
        assertEquals(VideoMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionShowsRationaleThatAsksAgain() {
        // Denying write storage makes the launch request permissions, and the request asks for
        // five at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        VideoMainActivity activity = launchFolders();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestedPermissions.length);

        // With the rationale flag set for the denied permission, a denial in the result must bring
        // up an explanation dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        // The third result is the only denial; the other four are grants.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The positive button asks again, so the last recorded request must be a new object.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void tappingFolderOpensItsVideoListAndUpLeaves() {
        VideoMainActivity activity = launchFolders();
        // Row 1 is Movies, and the bundle carries that folder's directory and name.
        tap(activity.rvFolders, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivty.class.getName(), intent.getComponent().getClassName());
        Bundle folder = intent.getBundleExtra("folder_path_bundle");
        assertEquals(movieA.getParent(), folder.getString("folder_path"));
        assertEquals("Movies", folder.getString("folder_name"));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedFoldersShowTheirDetailsAndLastDeselectEndsSelection() {
        VideoMainActivity activity = launchFolders();
        // The long-press selects only Movies, so the details dialog shows that one folder's name,
        // path, video count and size.
        longPress(activity.rvFolders, 1);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.menu_details));
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Movies", text(details.getWindow().getDecorView(), R.id.folder_name));
        assertEquals(movieA.getParent(), text(details.getWindow().getDecorView(), R.id.folder_path));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.total_videos));
        assertEquals("2.9 KiB", text(details.getWindow().getDecorView(), R.id.size));

        // Adding Camera switches the dialog to totals for the selection: two folders and 3500
        // bytes together.
        tap(activity.rvFolders, 0);
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.menu_details));
        details = ShadowDialog.getLatestDialog();
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.total_selected));
        assertEquals("3.4 KiB", text(details.getWindow().getDecorView(), R.id.video_size));

        // Deselecting both rows, Camera first, must end selection mode once none are left.
        tap(activity.rvFolders, 0);
        tap(activity.rvFolders, 1);
        assertNull(activity.actionMode);
        assertEquals(0, activity.foldersAdapter.getSelectedItemCount());
    }

    @Test
    public void deletingFolderRemovesItsRowsAndFiles() {
        VideoMainActivity activity = launchFolders();
        // Only Movies is selected, so its two files and store rows go while Camera's survive,
        // leaving one store row.
        longPress(activity.rvFolders, 1);
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertNull(activity.actionMode);
        assertEquals(1, activity.foldersAdapter.getItemCount());
        assertFalse(movieA.exists());
        assertFalse(movieB.exists());
        assertTrue(camera.exists());
        assertEquals(1, storeRows());
    }

    @Test
    public void tapWhileTheDeleteStillRunsOpensTheFolderNowInThatRow() {
        VideoMainActivity activity = launchFolders();
        longPress(activity.rvFolders, 0);
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.menu_delete));
        // Runnables handed to AsyncTask are collected instead of run, so the delete's background
        // part stays pending after the confirm.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        // Camera's row is gone from the list already, so row 0 now holds Movies and a tap there
        // must open Movies.
        tap(activity.rvFolders, 0);
        Bundle folder = shadowOf(activity).getNextStartedActivity().getBundleExtra("folder_path_bundle");
        assertEquals("Movies", folder.getString("folder_name"));
        // The executor is switched to run tasks inline before the held runnables run, so anything
        // they hand on is not collected again. After that the Camera file must be gone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        background.forEach(Runnable::run);
        idle();
        assertFalse(camera.exists());
    }

    @Test
    public void removingAFolderRowMovesLaterSelectionsWithTheirRows() {
        VideoMainActivity activity = launchFolders();
        // Selections are rows 0 and 1. Removing row 0 drops its selection and moves the other to
        // 0.
        longPress(activity.rvFolders, 0);
        tap(activity.rvFolders, 1);
        activity.foldersAdapter.removeItem(0);
        assertEquals(Collections.singletonList(0), activity.foldersAdapter.getSelectedItems());
    }
}
