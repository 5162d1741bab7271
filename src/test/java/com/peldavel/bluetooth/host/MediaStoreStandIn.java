/*
 * Each query rebuilds an in-memory table from the files on the emulated external storage, then
 * runs the query's projection, selection and sort order on it. A recursive walk keeps only the
 * files whose extension maps to a MIME type starting with the prefix chosen by the URI's
 * collection. Nothing is kept between queries. A file that photo writes before a query is
 * therefore found, and a file deleted later is gone on the next query. _id numbers are given
 * afresh on each query, in walk order.
 */
package com.peldavel.bluetooth.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the system's media provider (authority "media"), which Robolectric does not run.
 * Each query indexes the files on the emulated external storage whose type matches the asked
 * collection (images, video or audio) into an in-memory table, then answers the query's columns,
 * selection and sort order from it.
 */
public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to prepare: every query builds its own database.
        return true;
    }

    /** Puts a photo, a JPEG of one color, at path on the external storage. */
    public static File photo(String path, int color) throws IOException {
        // A 400 by 300 bitmap filled with one color, saved below as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates missing folders, so a path such as DCIM/a.jpg works on empty storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        String type = kind.equals("images") ? "image/" : kind.equals("video") ? "video/" : "audio/";
        // A new database for each query, so the results always match the files as they are at that
        // moment.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, mime_type TEXT)");
        index(db, Environment.getExternalStorageDirectory(), type);
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void index(SQLiteDatabase db, File dir, String type) {
        // listFiles returns null for a folder that is missing or cannot be listed, and that branch
        // then adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file, type);
                continue;
            }
            // The extension is lowercased, so PHOTO.JPG is typed the same as photo.jpg.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // Files with no known type are skipped. A prefix match keeps image/jpeg and image/png
            // alike for "image/".
            if (mime != null && mime.startsWith(type)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                // The size in bytes at query time.
                values.put("_size", file.length());
                values.put("_display_name", file.getName());
                values.put("mime_type", mime);
                db.insert("files", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and the writes below store nothing and report no row.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
