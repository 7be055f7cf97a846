/*
 * Lists the device's video folders in a RecyclerView and lets the user open one, or select several
 * to delete or to see details. onCreate either sends the launch to SplashActivity or builds the
 * toolbar, banner, adapter and gesture handling. It then loads data at once, or after the runtime
 * permission request succeeds. AsyncLoadVideosAndFolder fetches videos and name-sorted folders off
 * the main thread and publishes them into the static videos and folders lists, which the adapter,
 * tap handler and action-mode menu all index by adapter position. A long press opens a contextual
 * action mode in which taps toggle selection. Delete removes rows from the adapter, hands their
 * paths to VideosAndFoldersUtility.deleteFolders in the background, and then reloads without
 * refilling the folders.
 */
package com.callalin.vmediaplayer.Activities.VideoActivities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.callalin.vmediaplayer.Activities.SplashActivity;
import com.callalin.vmediaplayer.Adapters.FoldersAdapter;
import com.callalin.vmediaplayer.Ads.BannerAds;
import com.callalin.vmediaplayer.Models.Folder;
import com.callalin.vmediaplayer.Models.Video;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.CS;
import com.callalin.vmediaplayer.Utils.Constants;
import com.callalin.vmediaplayer.Utils.MyRecyclerView;
import com.callalin.vmediaplayer.Utils.NetworkUtils;
import com.callalin.vmediaplayer.Utils.TheUtility;
import com.callalin.vmediaplayer.Utils.VideosAndFoldersUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the RecyclerView's item touch listener, the action-mode callback and the click handler
 * for folder rows, so all selection state flows through actionMode and the adapter.
 */
public class VideoMainActivity extends AppCompatActivity  implements Constants, RecyclerView.OnItemTouchListener, ActionMode.Callback,
        OnClickListener {
    private static final String TAG = "VideoMainActivity";

    /**
     * Set to true in onPause and back to false in onResume, so it is true while the activity is
     * not in the foreground.
     */
    public boolean isStopped;

    public FoldersAdapter foldersAdapter;                                                    // Folders Adapter to show VideoFoldersList

    public MyRecyclerView rvFolders;                                                                    //A Simple RecyclerView

    public ProgressBar progressLoading;

    /**
     * Replaced wholesale when a load finishes rather than filled in place, so code should read the
     * field again instead of keeping an old reference.
     */
    public static List<Video> videos = new ArrayList();                                             // A List for containing videos according to VideoList

    /**
     * Static, so it outlives any one activity instance; the adapter is built on this same list,
     * and positions from taps and selections index straight into it.
     */
    public static List<Folder> folders = new ArrayList();                                           // A List for containing Folders according to VideoList

    private GestureDetectorCompat gestureDetector;

    public Toolbar toolbar;

    /**
     * Non-null only while selection mode is open; onClick uses it to choose between toggling a row
     * and opening the folder.
     */
    public ActionMode actionMode;

    /**
     * Lets onRequestPermissionsResult recognise the answer to its own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    //Advertisement

    private BannerAds bannerAds;
    private LinearLayout banner_container;

    //Permission

    private boolean checkPermission() {
        // Returns true only if all five permissions are granted; a single denial makes onCreate
        // request the whole set again.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // Asks for the same five permissions as checkPermission, in a different order;
        // onRequestPermissionsResult loads the list only when all five results are granted.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS},
                PERMISSION_REQUEST_CODE);
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has a null listener, so it only dismisses the dialog and no new request is made.
        new AlertDialog.Builder(VideoMainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    // a callback method as we have implemented RecyclerView.onItemTouchListener so following abstract methods can't be ignored
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * call an AsynchronusTask to load videos and folders
     */
    public void loadVideosAndFoldersList(final boolean deleteFolderLoad) {
        // The flag reaches doInBackground as the task's only parameter; both values fetch videos
        // and folders, but true keeps the fetched folders out of the adapter.
        new AsyncLoadVideosAndFolder().execute(deleteFolderLoad);
    }

    /**
     * call an AsynchronusTask to load videos and folders
     */
    public class AsyncLoadVideosAndFolder extends AsyncTask<Boolean, Void, Void> {

        /**
         * Kept for onPostExecute, which cannot see the execute argument.
         */
        boolean check;
        /**
         * Held on the task until onPostExecute publishes them; null until doInBackground has run.
         */
        List<Video> loadedVideos;
        List<Folder> loadedFolders;

        public void onPreExecute() {
            // Runs on the main thread before the background work, so the spinner is visible before
            // any fetch starts.
            progressLoading.setVisibility(View.VISIBLE);
        }

        public Void doInBackground(Boolean... deleteFolderLoad) {
            check = deleteFolderLoad[0];
            // The task is an inner class, so it holds the activity until it completes.
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(VideoMainActivity.this);
            // Loaded into the task and handed over in onPostExecute, on the main thread, so that
            // taps and deletes never read a list that is still being filled or sorted.
            loadedVideos = videosAndFoldersUtility.fetchAllVideos();
            loadedFolders = videosAndFoldersUtility.fetchAllFolders();

            // String.compareTo is case-sensitive: "Zoo" sorts before "apple" because 'Z' is 90 and
            // 'a' is 97.
            Collections.sort(loadedFolders, new Comparator<Folder>() {
                public int compare(Folder lhs, Folder rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }


            });
            // The lists are handed over through the fields, so the result is empty.
            return null;
        }

        public void onPostExecute(Void aVoid) {
            progressLoading.setVisibility(View.INVISIBLE);
            // Published even when check is true, so a reload after deletion still refreshes the
            // shared video list.
            videos = loadedVideos;
            // An IllegalStateException from the refresh is printed and swallowed so it does not
            // end the activity.
            try {
                if (!check) {
                    // Refills the shared folders list, which is the adapter's own list.
                    foldersAdapter.refreshList(loadedFolders);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * call an AsynchronusTask to delete folders (Video)
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        /**
         * Nothing to prepare; the spinner is shown by the reload started afterwards.
         */
        public void onPreExecute() {

        }

        public final Void doInBackground(List<String>... deleteFolders) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(VideoMainActivity.this);
            // Only the first list is used; the only call here passes exactly one list of folder
            // paths.
            videosAndFoldersUtility.deleteFolders(deleteFolders[0]);
            return null;
        }

        public void onPostExecute(Void aVoid) {
            // Passes true so that the reload refreshes the shared videos without refilling the
            // folders, which already reflect the removal done in the dialog.
            loadVideosAndFoldersList(true);
        }
    }

    /**
     * Selected positions are read once here, before any dialog opens, and the dialog callbacks use
     * that list later; returns true for delete and false after details.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        View custom_dialog_view;

        final List<Integer> selectedItems = foldersAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Builds a confirmation dialog from a custom layout; nothing is removed until OK
                // is pressed.
                custom_dialog_view = LayoutInflater.from(VideoMainActivity.this).inflate(R.layout.dialog_box_delete, null);
                TextView message = custom_dialog_view.findViewById(R.id.message);

                TextView title = custom_dialog_view.findViewById(R.id.title_text);

                title.setText(getResources().getString(R.string.delete_folder));

                message.setText(getResources().getString(R.string.this_will_delete_folder));

                TextView btn_ok = custom_dialog_view.findViewById(R.id.btn_ok);
                TextView btn_cancel = custom_dialog_view.findViewById(R.id.btn_cancel);

                final Dialog dialog = new Dialog(VideoMainActivity.this, R.style.CustomDialog);
                dialog.setContentView(custom_dialog_view);
                dialog.show();

                btn_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        List<String> folderPaths = new ArrayList<>();

                        // Walks the selection from its last entry; if positions are ascending,
                        // removing higher ones first keeps lower ones pointing at the same
                        // folders, and each path is read before its row is removed.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            int folderIndex = selectedItems.get(i);
                            String folderPath = folders.get(folderIndex).getPath();
                            folderPaths.add(folderPath);
                            foldersAdapter.removeItem(folderIndex);
                        }

                        // Deletion runs off the main thread; its completion triggers a reload with
                        // true.
                        new AsyncDeleteFolders().execute(folderPaths);
                        dialog.dismiss();
                        // Finishing the mode calls onDestroyActionMode, which clears the selection
                        // and actionMode.
                        mode.finish();
                    }
                });

                btn_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Cancel leaves the selection and the action mode open.
                        dialog.dismiss();
                    }
                });
                return true;

            case R.id.menu_details:

                TextView btn_details_ok;

                // Exactly one selection shows that folder's name, path, video count and size; any
                // other count shows the number selected and their combined size.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    custom_dialog_view = LayoutInflater.from(VideoMainActivity.this).inflate(R.layout.dialog_box_details_folder, null);
                    TextView folderNameTextView = custom_dialog_view.findViewById(R.id.folder_name);
                    TextView folderPathTextView = custom_dialog_view.findViewById(R.id.folder_path);
                    TextView totalVideoTextView = custom_dialog_view.findViewById(R.id.total_videos);
                    TextView videoSizeTextView = custom_dialog_view.findViewById(R.id.size);

                    btn_details_ok = custom_dialog_view.findViewById(R.id.btn_ok);

                    // With one selection this loop runs once and fills the fields for that folder.
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int folderIndex = selectedItems.get(i);
                        folderNameTextView.setText(folders.get(folderIndex).getName());
                        folderPathTextView.setText(folders.get(folderIndex).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale, so
                        // 12 becomes "12".
                        totalVideoTextView.setText(String.format(Locale.US, "%d", folders.get(folderIndex).getTotalVideos()));
                        videoSizeTextView.setText(TheUtility.humanReadableByteCount(folders.get(folderIndex).getTotalSize(), false));

                    }
                } else {
                    custom_dialog_view = LayoutInflater.from(VideoMainActivity.this).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView videoSizeTextView = custom_dialog_view.findViewById(R.id.video_size);
                    btn_details_ok = custom_dialog_view.findViewById(R.id.btn_ok);

                    TextView totalSelected = custom_dialog_view.findViewById(R.id.total_selected);
                    // Concatenating with an empty string passes a String, because
                    // TextView.setText(int) would treat the number as a resource id.
                    totalSelected.setText(foldersAdapter.getSelectedItemCount() + "");

                    // Summed as a long; folders of 1000 and 2500 bytes give 3500 before
                    // formatting.
                    long videoSize = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int folderIndex = selectedItems.get(i);
                        videoSize += folders.get(folderIndex).getTotalSize();
                    }

                    videoSizeTextView.setText(TheUtility.humanReadableByteCount(videoSize, false));

                }
                final Dialog detailsDialog = new Dialog(VideoMainActivity.this, R.style.CustomDialog);
                detailsDialog.setContentView(custom_dialog_view);
                detailsDialog.show();

                btn_details_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                    }
                });
                break;
        }
        // Details do not finish the mode, so the selection remains after the dialog closes;
        // unknown item ids also end here.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    public void onClick(View view) {
        // Null arrives from onSingleTapConfirmed when the tap falls between rows, and is ignored.
        if (view != null) {

            switch (view.getId()) {
                case R.id.folder_item:
                    int position = rvFolders.getChildAdapterPosition(view);
                    // During selection a tap toggles the row and ends the mode once nothing is
                    // left selected; otherwise it opens the folder.
                    if (actionMode != null) {
                        myToggleSelection(position);
                        if (foldersAdapter.getSelectedItemCount() == 0) {         // Hence count becomes 0 after last item is deselected.
                            actionMode.finish();
                        }

                    } else {
                        // Path and name travel inside a Bundle stored under FOLDER_PATH_BUNDLE,
                        // keyed by FOLDER_PATH and FOLDER_NAME from Constants.
                        Bundle bundle = new Bundle();
                        bundle.putString(FOLDER_PATH, folders.get(position).getPath());
                        bundle.putString(FOLDER_NAME, folders.get(position).getName());

                        Intent intent = new Intent(this, VideoListActivty.class);
                        intent.putExtra(FOLDER_PATH_BUNDLE, bundle);
                        startActivity(intent);

                    }
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_folders, menu);
        // Returning true lets the action mode start; false would abort it.
        return true;
    }

    public void myToggleSelection(int position) {
        foldersAdapter.toggleSelection(position);
        // Updates the title with the new count, so actionMode must already be non-null when this
        // is called.
        actionMode.setTitle(getString(R.string.selected_count, foldersAdapter.getSelectedItemCount()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialised before any banner is created below.
        AudienceNetworkAds.initialize(this);

        // While CS.IS_FIRST_TIME is true this instance opens SplashActivity and finishes without
        // setting up views, adapter or banner; clearing the flag sends later creations down the
        // normal path.
        if (CS.IS_FIRST_TIME) {
            Intent intent = new Intent(VideoMainActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
            CS.IS_FIRST_TIME = false;
        } else {

            //....................... Setup Toolbar ...................

            initToolbar();

            //-------------------Advertisement-----------------------------
            bannerAds = new BannerAds(this);
            banner_container = findViewById(R.id.banner_container);

            // The banner is requested only when a network is available.
            if (NetworkUtils.isNetworkConnected(this)){
                bannerAds.showFacebookBanner(banner_container);
            }


            progressLoading = findViewById(R.id.loading);
            // Hidden until a load starts.
            progressLoading.setVisibility(View.INVISIBLE);

            //.......................Folder List........................

            foldersAdapter = new FoldersAdapter(VideoMainActivity.this, folders);                        //Folder Adapter to bind the folder list

            rvFolders = findViewById(R.id.rv_folders);

            LinearLayoutManager llm = new LinearLayoutManager(this);

            llm.setOrientation(LinearLayoutManager.VERTICAL);

            rvFolders.setLayoutManager(llm);

            // Fixed size lets the RecyclerView skip re-measuring itself when adapter items change.
            rvFolders.setHasFixedSize(true);

            rvFolders.setAdapter(foldersAdapter);

            // Touch events reach onInterceptTouchEvent, which feeds them to the gesture detector
            // created next.
            rvFolders.addOnItemTouchListener(this);

            gestureDetector = new GestureDetectorCompat(VideoMainActivity.this, new RecyclerViewOnGestureListener());       //Detects Gestures

            // Before Android 6.0 permissions are granted at install, so the list loads now; from
            // 6.0 it loads only once all five are granted, here or in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadVideosAndFoldersList(false);
            } else if (!checkPermission()) {
                requestPermission();

            } else {

                loadVideosAndFoldersList(false);
            }
        }
    }

    public void initToolbar() {
        getSupportActionBar().setTitle(getResources().getString(R.string.folders));

        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which is handled as
        // back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long press start a new mode and makes taps open
        // folders again.
        actionMode = null;
        foldersAdapter.clearSelections();
    }

    /**
     * Stays empty because onInterceptTouchEvent never returns true, so the RecyclerView does not
     * send the gesture here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the gesture detector, and returning false leaves scrolling and row
        // views working.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        public void onLongPress(MotionEvent e) {

            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // Starts selection only when no mode is open and the press lands on a row; a long
            // press during selection does nothing.
            if (actionMode == null && view != null) {
                // Assigned before myToggleSelection, which sets the title on it.
                actionMode = startActionMode(VideoMainActivity.this);
                myToggleSelection(rvFolders.getChildAdapterPosition(view));

                super.onLongPress(e);
            }
        }


        /**
         * Fires only once a double tap is ruled out, then reuses the click handling with the row
         * under the finger, or null between rows.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClick(rvFolders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    public void onPause() {
        // Finishing here clears the selection through onDestroyActionMode, so it does not survive
        // a pause.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
        isStopped = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array leaves the list unloaded.
                if (grantResults.length > 0) {
                    // All five results must be granted, in requestPermission's order, before the
                    // folders load.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                            == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED
                            && grantResults[3] == PackageManager.PERMISSION_GRANTED
                            && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                        loadVideosAndFoldersList(false);

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // The dialog appears only when the system says a rationale for storage
                            // write access is due; otherwise, such as after the user chose not to
                            // be asked again, the list stays empty.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // OK repeats the full five-permission request, whose
                                                    // answer comes back to this method.
                                                    requestPermission();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    public void onResume() {
        super.onResume();
        isStopped = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // bannerAds stays null when onCreate took the splash branch, hence the check.
        if (bannerAds != null) {
            bannerAds.destroyFacebookBanner();
        }
    }
}
