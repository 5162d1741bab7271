/*
 * Receiver with no onReceive or willHandle override, so only its action and request paths do
 * anything.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;

import com.peldavel.bluetooth.jobs.receiver.helpers.MediaDataListener;

public class UserReceiver extends DataReceiver {

    public UserReceiver(Context context) {
        super(context, new MediaDataListener(context));
    }
}
