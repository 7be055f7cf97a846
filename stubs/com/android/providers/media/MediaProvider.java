/*
 * Stand-in for Android's media store, which Robolectric lacks: MediaStore's video table
 * (MediaStore.Video.Media.EXTERNAL_CONTENT_URI and its /<id> rows) on an in-memory SQLite database,
 * with the columns that the app reads. Tests and runs register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY) and insert rows for
 * the video files that they create, as a media scanner would.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "video";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.DATA + " TEXT, " + Media.TITLE + " TEXT, " + Media.SIZE + " INTEGER, "
                + Media.DATE_ADDED + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike Android's media store, which returns the video MIME
        // type.
        return null;
    }

    // A row's URI (.../media/<id>) stands for that row alone.
    private static boolean isRow(Uri uri) {
        return !"media".equals(uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(Media._ID + "=?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs) : selectionArgs;
    }
}
