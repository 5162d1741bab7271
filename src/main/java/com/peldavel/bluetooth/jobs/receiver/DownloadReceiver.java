/*
 * File receiver used for download jobs, with its own handling for a file that is already present.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;

import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.receiver.helpers.DownloadListener;

import java.io.File;
import java.util.ArrayList;

public class DownloadReceiver extends FileReceiver {


    public DownloadReceiver(Context context) {
        super(context, new DownloadListener(context));
    }

    /**
     * Builds a fresh Request with the same id and owner, so flags start at 0 and seq at 1. Its
     * extras are [CODE_JOB_DONE, ACTION_DOWNLOAD, incoming extras[2], length, length, incoming
     * extras[0], null], where the length is incoming extras[1] written twice.
     */
    @Override
    protected void onFileExist(Request request, File file) {
        Response response = new Response(new Request(request.id, request.owner)).setCode(Request.CODE_JOB_DONE);
        Request req = response.getRequest();
        req.extra = new ArrayList<>();
        req.extra.add(Request.CODE_JOB_DONE);
        req.extra.add(Request.ACTION_DOWNLOAD);
        req.extra.add(request.extra.get(2));
        String length = request.extra.get(1);
        req.extra.add(length);
        req.extra.add(length);
        req.extra.add(request.extra.get(0));
        req.extra.add(null);
        FILE fileInfo = new FILE(file.getPath());
        fileInfo.setState(FILE.STATE_DOWNLOADED);
        // The length must parse as a long, or a NumberFormatException is thrown.
        fileInfo.setSize(Long.parseLong(length));
        response.setFile(fileInfo);
        // Goes to this receiver's own listener rather than through Response.deliver.
        getHelper().getListener().onDataReceived(response);
    }
}
