/*
 * Handles file transfers and existence checks. willHandle claims frames that carry FLAG_EXIST or
 * FLAG_EXIST_RESPONSE, so they reach onReceive even when FLAG_REQUEST is set. An existence check
 * looks up the named file in local storage, sends the request back with FOUND or NOT_FOUND, and
 * reports a file that exists through onFileExist. An existence reply updates the stored request,
 * and any other frame goes to the helper's receive.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;

import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.receiver.helpers.MediaDataListener;
import com.peldavel.bluetooth.jobs.receiver.helpers.ReceiveHelper;

import java.io.File;
import java.io.IOException;

public class FileReceiver extends DataReceiver {


    /**
     * The bits that willHandle checks one at a time; any one of them is enough.
     */
    private static final int[] flags = {Request.FLAG_EXIST, Request.FLAG_EXIST_RESPONSE};

    public FileReceiver(Context context) {
        this(context, new MediaDataListener(context));
    }

    public FileReceiver(Context context, ReceiveHelper.ReceiveListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean onReceive() throws IOException {
        boolean result = false;
        ReceiveHelper helper = getHelper();
        Request request = helper.getRequest();
        if (request.hasFlag(Request.FLAG_EXIST)) {
            helper.readExtra();
            request.clearFlag(Request.FLAG_EXIST);
            // Only the name part of extras[0] is used, so the lookup stays inside the storage that
            // StorageUtil chooses.
            String name = FileUtil.getName(request.extra.get(0));
            // FLAG_DOWNLOAD picks which storage location is searched.
            File file = StorageUtil.getFile(getContext(), request.hasFlag(Request.FLAG_DOWNLOAD), name);
            // For example, flag 9 with the file present becomes 9 & ~8 | 16 | 64 = 81 before it is
            // sent back.
            request.flag |= (file.exists() ? Request.FLAG_FOUND : Request.FLAG_NOT_FOUND) | Request.FLAG_EXIST_RESPONSE;
            RequestFactory.dispatchRequest(request, getContext());
            if (file.exists()) {
                onFileExist(request, file);
            }

        } else {
            if (request.hasFlag(Request.FLAG_EXIST_RESPONSE)) {
                // The two bits are distinct (64 + 1 = 65), so the sum is the same as OR and clears
                // both.
                request.clearFlag(Request.FLAG_EXIST_RESPONSE + Request.FLAG_REQUEST);
                helper.readExtra();
                // The extras are read but then dropped, so updateRequest receives the request
                // without them.
                request.extra = null;
                RequestFactory.updateRequest(getContext(), request);
            } else {
                result = getHelper().receive(getContext());
            }
        }
        // Both existence branches return false, so the receiver is released after one frame.
        return result;
    }

    @Override
    protected boolean willHandle(Request request) {
        for (int flag : flags) {
            if (request.hasFlag(flag))
                return true;
        }
        return false;
    }

    /**
     * extras[1] must hold the size as a decimal long; the result is sent to the owner as
     * DATA_READY.
     */
    protected void onFileExist(Request request, File file) {
        FILE fileInfo = new FILE(file.getAbsolutePath());
        fileInfo.setSize(Long.parseLong(request.extra.get(1)));
        Response.deliver(getContext(), new Response(request).setCode(Request.CODE_DATA_READY).setFile(fileInfo));
    }
}
