/*
 * Receives a finished contact transfer, sets its file type to 7 and delivers the response to the
 * app. Start, progress and cancel events are ignored, so only the completed data is passed on.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import android.content.Context;

import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;

public class ContactDataListener implements ReceiveHelper.ReceiveListener {

    private Context context;

    public ContactDataListener(Context context) {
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
        data.getFile().setType(7);
        Response.deliver(context, data);
    }
}
