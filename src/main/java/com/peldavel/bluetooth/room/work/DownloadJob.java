/*
 * Performs one operation on a stored download, chosen by the op code given to the constructor.
 * execute dispatches on that code: it deletes the file on disk, writes the record back with state
 * 2, removes the record with state 6, or moves the file into a public media folder named after the
 * app. Removing the record and saving both notify DownloadFragment through Response.deliver. Each
 * successful change on disk is followed by a media scan so the system index sees it.
 */
package com.peldavel.bluetooth.room.work;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.concurrent.Job;
import com.peldavel.bluetooth.fragments.DownloadFragment;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.FileHelper;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;

import java.io.File;
import java.util.ArrayList;

public class DownloadJob extends Job {
    public static final int DELETE_FILE = 1;
    public static final int DELETE_FROM_STORAGE = 2;
    public static final int RESTORE_FILE = 3;
    public static final int SAVE = 4;
    /**
     * Any value other than the four constants above makes execute do nothing.
     */
    private int op;
    private Download file;

    public DownloadJob(Context context, int op, Download file) {
        super(context);
        this.op = op;
        this.file = file;
    }


    @Override
    public boolean execute() {
        switch (op) {
            case DELETE_FILE:
                File source = new File(file.getPath());
                // A failed delete skips the scan, so the media index is refreshed only when the
                // file is really gone.
                if (source.delete())
                    scan(source);
                break;
            case RESTORE_FILE:
                // No file is touched here; only the state changes before the record goes back
                // through addDownload.
                file.setState(2);
                Store.getStore(getContext()).dao().addDownload(file);
                break;
            case DELETE_FROM_STORAGE:
                Store.getStore(getContext()).dao().removeDownload(file);
                // State 6 is set after removal, so it reaches only the object delivered to the
                // fragment.
                file.setState(6);
                Response.deliver(getContext(),
                        file,
                        DownloadFragment.RESPONSE_CODE);
                break;
            case SAVE:
                save();
                break;
        }
        // False is returned on every branch, including a failed save.
        return false;
    }

    private void save() {
        //  move to app album  picture/music
        File target = new File(Environment.getExternalStoragePublicDirectory(getRoot()), getContext().getString(R.string.app_name));
        target.mkdirs();

        target = new File(target, file.getName());
        // The extra list is positional: action name, a null slot, source path, then destination
        // path. LogJob builds its move requests in the same order.
        Request request = new Request(0, 0);
        request.extra = new ArrayList<>();
        request.extra.add("ume.action.MOVE");
        request.extra.add(null);
        request.extra.add(file.getPath());
        String to = target.getAbsolutePath();
        request.extra.add(to);
        FileHelper.Info info = new FileHelper(new FileHelper.Config(getContext())).handle(request);
        // Only DONE counts as success. Only then are the new path and state 7 saved and the new
        // location scanned.
        if (info.code == FileHelper.DONE) {
            file.setPath(to);
            file.setState(7);
            Store.getStore(getContext()).dao().updateDownload(file);
            scan(target);
        } else {
            // On failure the path and state stay as they were and nothing is written to the store;
            // the error text travels only with the delivered object.
            file.error = info.errorMessage;
        }
        //  notify
        Response.deliver(getContext(),
                file,
                DownloadFragment.RESPONSE_CODE);
    }


    private void scan(File source) {
        // Null MIME types and a null callback let the scanner infer the type and run without
        // reporting back.
        MediaScannerConnection.scanFile(getContext(), new String[]{source.getAbsolutePath()}, null, null);
    }

    private String getRoot() {
        switch (file.getType()) {
            case 2:
                return Environment.DIRECTORY_PICTURES;
            case 3:
                return Environment.DIRECTORY_MOVIES;
            case 4:
                return Environment.DIRECTORY_MUSIC;
            default:
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }
}
