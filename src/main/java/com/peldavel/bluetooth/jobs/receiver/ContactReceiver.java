/*
 * Receives contact data by passing every receive step to the helper, which is built with a
 * ContactDataListener.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;

import com.peldavel.bluetooth.jobs.receiver.helpers.ContactDataListener;

import java.io.IOException;

public class ContactReceiver extends DataReceiver {


    public ContactReceiver(Context context) {
        super(context, new ContactDataListener(context));
    }

    @Override
    protected boolean onReceive() throws IOException {
        // Its result decides whether JobInputManager keeps this receiver for the next frame.
        return getHelper().receive(getContext());
    }
}
