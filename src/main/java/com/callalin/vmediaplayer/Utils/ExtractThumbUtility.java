package com.callalin.vmediaplayer.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finds a video file's media store URI and makes thumbnails of videos.
 */
public class ExtractThumbUtility {

    /**
     * The media store's content URI for the video file. A file that the store has no row for is
     * added to it; a file that doesn't exist gives null.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        String path = videoFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // Matches the exact absolute path; the same file under another spelling of its path finds
        // no row.
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the path, the first one's _ID is used.
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        if (!videoFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        // The media store keeps DATE_ADDED in seconds, so the milliseconds are divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The path of a JPEG in the app's cache showing the video's first frame, made once and reused
     * after; null when the video gives no frame.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        if (videoUri == null) {
            return null;
        }
        // Keyed by the URI's last segment, the row's id: ".../video/media/42" gives
        // "thumb_42.jpg". URIs with the same last segment share one file.
        File thumbnail = new File(context.getCacheDir(), "thumb_" + videoUri.getLastPathSegment() + ".jpg");
        if (thumbnail.exists()) {
            return thumbnail.getPath();
        }
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            // Time 0 in microseconds: the first frame.
            frame = retriever.getFrameAtTime(0);
            retriever.release();
        } catch (RuntimeException | IOException e) {
            // A file that can't be read has no frame to show.
            return null;
        }
        if (frame == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            // JPEG quality 90 on a scale of 0 to 100.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return thumbnail.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
