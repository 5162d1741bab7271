/*
 * Exposes the MediaStore rows under one content URI, largest first, as a positional data source;
 * each row becomes a request with the file's path and size. The cursor opened in the constructor
 * stays open until close or refresh, and refresh reopens it with the same query.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContentResolverCompat;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.BaseSender;

public class MediaSource implements BaseSender.DataSource {
    private Cursor cursor;
    private Uri uri;
    private Context context;

    public MediaSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        load();
    }

    private void load() {
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE};

        // A null selection returns every row under the URI. Rows are sorted by size, largest
        // first. The last argument is the cancellation signal, and none is given.
        cursor = ContentResolverCompat.query(context.getContentResolver(),
                uri,
                projection,
                null,
                null,
                MediaStore.Files.FileColumns.SIZE + " DESC",
                null);
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public int size() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void refresh() {
        close();
        load();
    }

    @Override
    public Request get(int pos, Request request) {
        Request r = null;

        // An out-of-range position, or a missing cursor, returns null.
        if (cursor != null && cursor.moveToPosition(pos)) {
            String path = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            // The size is read as a string because the request carries only strings.
            String size = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

            r = RequestFactory.createExistRequest(request, false, path, size);
        }

        return r;
    }
}
