package com.callalin.vmediaplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.callalin.vmediaplayer.Models.Folder;
import com.callalin.vmediaplayer.Models.Video;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos and the folders that hold them from the media store, and deletes them.
 */
public class VideosAndFoldersUtility {

    private final Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * All the media store's videos, the newest first.
     */
    public List<Video> fetchAllVideos() {
        List<Video> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Newest first, by DATE_ADDED.
        try (Cursor cursor = query(projection, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The media store keeps DATE_ADDED in seconds.
                String dateAdded = dateFormat.format(new Date(cursor.getLong(2) * 1000));
                // Column indexes follow the projection: 0 title, 1 path, 2 date added.
                videos.add(new Video(cursor.getString(0), cursor.getString(1), dateAdded));
            }
        }
        return videos;
    }

    /**
     * The folders that directly hold the media store's videos, with the count and total size of
     * the videos in each.
     */
    public List<Folder> fetchAllFolders() {
        // A LinkedHashMap keeps the folders in the order their first video came from the cursor.
        // With no sort order given, that order is the provider's default.
        Map<String, Folder> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
        try (Cursor cursor = query(projection, null)) {
            while (cursor != null && cursor.moveToNext()) {
                File parent = new File(cursor.getString(0)).getParentFile();
                // A path with no parent belongs to no folder and is skipped.
                if (parent == null) {
                    continue;
                }
                Folder folder = folders.get(parent.getPath());
                if (folder == null) {
                    folder = new Folder(parent.getName(), parent.getPath());
                    folders.put(parent.getPath(), folder);
                }
                // Index 1 is SIZE, in bytes.
                folder.addVideo(cursor.getLong(1));
            }
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Deletes the videos that lie directly in each folder, from the disk and from the media store.
     */
    public void deleteFolders(List<String> folderPaths) {
        List<String> videoPaths = new ArrayList<>();
        for (Video video : fetchAllVideos()) {
            // Compares the video's direct parent only, so videos in subfolders of a listed folder
            // are kept. The paths must be spelled exactly as getParent returns them.
            if (folderPaths.contains(new File(video.getData()).getParent())) {
                videoPaths.add(video.getData());
            }
        }
        deleteVideos(videoPaths);
    }

    /**
     * Deletes each video file from the disk and its row from the media store.
     */
    public void deleteVideos(List<String> videoPaths) {
        ContentResolver resolver = context.getContentResolver();
        for (String path : videoPaths) {
            // The result of deleting the file is not checked; the row is removed either way.
            new File(path).delete();
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
        }
    }

    private Cursor query(String[] projection, String sortOrder) {
        // No selection: every video row in external storage.
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
    }
}
