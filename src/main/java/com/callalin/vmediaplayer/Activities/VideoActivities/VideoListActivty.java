/*
 * Lists the videos of one folder and lets the user play them or select and delete them. onCreate
 * copies the videos whose parent path equals the folder path from the static
 * VideoMainActivity.videos into folderVideos, which the adapter shows. Every touch on the list
 * passes through onInterceptTouchEvent to a gesture detector: a tap plays a video or, while
 * selecting, toggles it, and a long press starts the action mode. actionMode is non-null exactly
 * while selection is on, and the tap, the long press and onPause check it. Deleting takes the
 * videos out of folderVideos, the adapter and the static list at once, then removes the files and
 * media store rows on a background thread.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.vmediaplayer.Adapters.VideosAdapter;
import com.callalin.vmediaplayer.Models.Video;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.Constants;
import com.callalin.vmediaplayer.Utils.MyRecyclerView;
import com.callalin.vmediaplayer.Utils.VideosAndFoldersUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder, taken from the list that VideoMainActivity loaded. A tap plays one; a
 * long press starts selection for deleting.
 */
public class VideoListActivty extends AppCompatActivity implements Constants, RecyclerView.OnItemTouchListener, ActionMode.Callback {

    public VideosAdapter videosAdapter;

    public MyRecyclerView rvVideos;

    // This folder's videos, in the order of VideoMainActivity.videos; the adapter shows and edits it.
    public ArrayList<Video> folderVideos = new ArrayList<>();

    private GestureDetectorCompat gestureDetector;

    /**
     * Set by a long press and cleared in onDestroyActionMode, so null means no selection is in
     * progress.
     */
    public ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // The starting intent must carry this bundle with a folder path; without it this line or
        // the equals below throws.
        Bundle folderBundle = getIntent().getBundleExtra(FOLDER_PATH_BUNDLE);
        String folderPath = folderBundle.getString(FOLDER_PATH);

        getSupportActionBar().setTitle(folderBundle.getString(FOLDER_NAME));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A video at /sdcard/Movies/Trips/a.mp4 has parent /sdcard/Movies/Trips, so it belongs to
        // that folder and not to /sdcard/Movies.
        for (Video video : VideoMainActivity.videos) {
            // Only the videos that lie directly in the folder, as the folder list counts them.
            if (folderPath.equals(new File(video.getData()).getParent())) {
                folderVideos.add(video);
            }
        }

        videosAdapter = new VideosAdapter(this, folderVideos);
        rvVideos = findViewById(R.id.rv_videos);
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        rvVideos.setAdapter(videosAdapter);
        rvVideos.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener());
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Opens the player on the video at this position, with the folder's videos as its playlist.
     */
    public void playVideo(int position) {
        Bundle bundle = new Bundle();
        // A copy, so later removals from folderVideos don't reach the player's playlist.
        bundle.putSerializable(VIDEO_LIST, new ArrayList<>(folderVideos));
        bundle.putInt(VIDEO_INDEX, position);

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra(VIDEO_INFO, bundle);
        startActivity(intent);
    }

    public void myToggleSelection(int position) {
        videosAdapter.toggleSelection(position);
        // The title shows the count after this toggle; both callers make sure actionMode is
        // non-null first.
        actionMode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    /**
     * Deletes the videos from the disk and the media store.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<String>, Void, Void> {

        @SafeVarargs
        public final Void doInBackground(List<String>... videoPaths) {
            // execute is given a single list, so only the first argument is read.
            new VideosAndFoldersUtility(VideoListActivty.this).deleteVideos(videoPaths[0]);
            return null;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.menu_delete) {
            return false;
        }
        // Read when the menu item is tapped; the OK button's listener uses this same list later.
        final List<Integer> selectedItems = videosAdapter.getSelectedItems();

        View custom_dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_box_delete, null);
        ((TextView) custom_dialog_view.findViewById(R.id.title_text)).setText(R.string.delete_video);
        ((TextView) custom_dialog_view.findViewById(R.id.message)).setText(R.string.this_will_delete_video);

        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(custom_dialog_view);
        dialog.show();

        custom_dialog_view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                List<String> videoPaths = new ArrayList<>();

                // From the last selected position to the first, so that each removal leaves the
                // positions still to be removed where they were.
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    int videoIndex = selectedItems.get(i);
                    // The video is read before removeItem below, which shifts the positions after
                    // it.
                    Video video = folderVideos.get(videoIndex);
                    videoPaths.add(video.getData());
                    // The folder list's videos are not loaded again until it is created anew.
                    VideoMainActivity.videos.remove(video);
                    // The adapter also drops the video from folderVideos, so the list and the view
                    // stay in step.
                    videosAdapter.removeItem(videoIndex);
                }

                // The screen already shows the videos gone while the disk and media store catch up
                // in the background.
                new AsyncDeleteVideos().execute(videoPaths);
                dialog.dismiss();
                // Finishing the mode runs onDestroyActionMode, which clears the selections and
                // nulls actionMode.
                mode.finish();
            }
        });

        custom_dialog_view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // Without this the next selection would start with the old positions still marked.
        videosAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only observes the events; scrolling stays with the RecyclerView.
        gestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView keep the events, so scrolling and the detector
        // both see them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press while already selecting does nothing, and one on empty space finds no
            // row.
            if (actionMode == null && view != null) {
                // actionMode is assigned before the toggle, because myToggleSelection sets the
                // mode's title.
                actionMode = startActionMode(VideoListActivty.this);
                myToggleSelection(rvVideos.getChildAdapterPosition(view));
            }
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                int position = rvVideos.getChildAdapterPosition(view);
                if (actionMode == null) {
                    playVideo(position);
                } else {
                    myToggleSelection(position);
                    // Deselecting the last video ends selection mode.
                    if (videosAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }
                }
            }
            // The tap counts as handled even when it lands on no row.
            return true;
        }
    }

    public void onPause() {
        // Ends any selection when the screen is left.
        if (actionMode != null) {
            // Finishing here also clears the selections through onDestroyActionMode.
            actionMode.finish();
        }
        super.onPause();
    }
}
