/*
 * Sends one file, given as a path or a content Uri, as a single compressed stream whose length
 * comes from extra index 1. A Uri entry is replaced by its display name wherever the name must be
 * seen. A failed compression is reported as a Canceled action, and for requests with owner 0 it is
 * also sent back to the home screen.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.Manifest;
import android.content.Context;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.SingleFileSendListener;
import com.peldavel.bluetooth.jobs.senders.helpers.SingleFileSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SingleFileSender extends BaseSender {
    public SingleFileSender(Context context) {
        super(context, new SingleFileSendListener(context), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected boolean prepare(Request request) {
        ArrayList<String> extra = request.extra;

        String path = extra.get(0);
        boolean isUri = FileUtil.isUri(path, getContext());
        // The name replaces the Uri in the request's own extra list, while the local path keeps
        // the Uri for compression and for the cancel report below.
        if (isUri) {
            String name = FileUtil.getName(path, getContext());
            extra.set(0, name);
        }

        try {
            // compress Uri or file as a single file
            InputStream input = isUri
                    ? ImageUtil.compressUri(path, getContext())
                    : ImageUtil.compressFile(path);
            // The entry at extra index 1 is parsed as the stream length handed to the helper
            // together with the renamed extra.
            getHelper().setInput(getRequest(), input, extra, Long.parseLong(extra.get(1)));
            return true;
        } catch (IOException e) {
            try {
                dispatchAction(
                        "Canceled",
                        "ume.action.DOWNLOAD",
                        extra.get(2),
                        "0",
                        "1",
                        path,
                        "",
                        e.getMessage());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // A false result tells the caller that nothing was prepared; the cancel has already
            // been sent.
            return false;
        }
    }

    @Override
    protected boolean checkExist(Request request) throws IOException {
        // check the file by its name if it is a Uri
        String path = request.extra.get(0);
        if (FileUtil.isUri(path, getContext())) {
            // The check runs on a new Request built from the original, with the name in place of
            // the Uri, so the file is looked up by its name.
            request = new Request(request);
            String name = FileUtil.getName(path, getContext());
            request.extra.set(0, name);
        }
        return super.checkExist(request);
    }

    @Override
    protected void fillInfo(Request request) {
        Info info = getInfo();
        // A single file counts as one unit, with range 0 to 1, and the base fillInfo is not called
        // here.
        info.start = 0;
        info.end = 1;
        // The cast holds because createDataSource always returns a SingleFileSource.
        SingleFileSource fileSource = getDataSource();
        fileSource.setPath(request.extra.get(0));
    }

    @Override
    protected Info createInfo() {
        return new Info();
    }

    @Override
    protected DataSource createDataSource() {
        return new SingleFileSource(getContext());
    }

    @Override
    protected void dispatchAction(String code, String... values) throws IOException {
        super.dispatchAction(code, values);

        // deliver the cancel response to the home screen
        if (getRequest().owner == 0
                && "Canceled".equals(code)
                && values.length > 1) {
            Response.deliver(getContext(), values[values.length -1], HomeActivity.RESPONSE_CODE);
        }
    }

    @Override
    protected Request createRequest(Request originRequest) {
        // Returns the given request itself rather than a new one.
        return originRequest;
    }
}
