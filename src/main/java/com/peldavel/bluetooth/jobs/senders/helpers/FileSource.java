/*
 * Lists the entries of one folder, or a fixed set of storage roots when no path is given, as a
 * positional data source. Each get turns an entry into a request carrying its absolute path, size
 * and folder flag. The source listens for local broadcasts of the five file actions and re-lists
 * its folder when a broadcast names the path being shown. close clears the listing and unregisters
 * the receiver.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.BaseSender;

import java.io.File;
import java.util.Comparator;

public class FileSource extends BroadcastReceiver implements BaseSender.DataSource, Comparator<File> {
    private File[] files;
    private String path;
    private boolean accessRoot;
    private Context context;

    public FileSource(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter("ume.action.ADD");
        filter.addAction("ume.action.COPY");
        filter.addAction("ume.action.MOVE");
        filter.addAction("ume.action.DELETE");
        filter.addAction("ume.action.RENAME");

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, filter);
    }

    public boolean setPath(String path, boolean showRoot) {
        accessRoot = showRoot;
        if (path == null) {
            // Roots are rebuilt only when nothing is listed yet or a folder was shown before.
            if (files == null || this.path != null) {
                // Two roots, or three with the system root placed last when showRoot is set.
                files = new File[showRoot ? 3 : 2];
                files[0] = Environment.getExternalStorageDirectory();
                files[1] = Environment.getDataDirectory();

                if (showRoot) {
                    files[files.length - 1] = Environment.getRootDirectory();
                }

                sort();
            }
        } else if (!path.equals(this.path)) {
            // listFiles returns null for an unreadable path, which makes setPath return false and
            // size return 0.
            files = new File(path).listFiles();
            sort();
        }

        this.path = path;
        return files != null;
    }

    private void sort() {
        // entries keep their listing order
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "ume.action.ADD":
            case "ume.action.COPY":
            case "ume.action.DELETE":
            case "ume.action.MOVE":
            case "ume.action.RENAME":
                String path = intent.getStringExtra("ume.action.EXTRA_PATH");
                // Only a change to the folder currently shown triggers a reload.
                if (path.equals(this.path)) {
                    refresh();
                }
        }
    }

    @Override
    public int compare(File o1, File o2) {
        return Long.compare(o1.lastModified(), o2.lastModified());
    }

    @Override
    public Request get(int pos, Request request) {
        Request r = null;
        // A position past the end of the listing returns null.
        if (pos < size()) {
            File f = files[pos];

            // Size and the folder flag are converted to strings for the request.
            r = RequestFactory.createExistRequest(request, false,
                    f.getAbsolutePath(),
                    Long.toString(FileUtil.getSize(f)),
                    Boolean.toString(f.isDirectory()));
        }
        return r;
    }

    @Override
    public int size() {
        return files == null ? 0 : files.length;
    }

    @Override
    public void refresh() {
        // The path is saved first because clear nulls it. Clearing makes setPath see a changed
        // path and list the folder again.
        String p = path;
        clear();
        setPath(p, accessRoot);
    }

    @Override
    public void close() {
        clear();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    private void clear() {
        files = null;
        path = null;
    }
}
