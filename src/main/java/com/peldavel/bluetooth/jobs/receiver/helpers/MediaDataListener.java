/*
 * Delivers each received media item to the app once it has fully arrived, and ignores start,
 * progress and cancel events. If the item's request has a third extra entry that reads true, the
 * file gets a folder icon before delivery.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import android.content.Context;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;

import java.util.ArrayList;

public class MediaDataListener implements ReceiveHelper.ReceiveListener {
    private Context context;

    public MediaDataListener(Context context) {
        this.context = context.getApplicationContext();
    }


    @Override
    public void onStartReceive(Request request) {

    }

    @Override
    public void onReceive(long currentOffset, long expectedTotalSize) {

    }

    @Override
    public void onReceiveCanceled(Request request) {

    }

    @Override
    public void onDataReceived(Response data) {
        ArrayList<String> extra = data.getRequest().extra;
        // The size check keeps requests with two or fewer extras from failing. parseBoolean
        // returns false for anything other than "true", in any letter case.
        if (extra.size() > 2 && Boolean.parseBoolean(extra.get(2))) {
            data.getFile().setIcon(R.drawable.folder);  // directory
        }
        Response.deliver(context, data);
    }
}
