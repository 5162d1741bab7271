/*
 * Sends contacts taken from a ContactSource, with each contact's photo as the data stream. It
 * requires the contacts read permission. It overrides the existence check to return false, so each
 * contact is prepared as soon as it is fetched.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.ContactSource;
import com.peldavel.bluetooth.jobs.senders.helpers.StubInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactSender extends BaseSender {

    public ContactSender(Context context) {
        super(context, "android.permission.READ_CONTACTS");
    }

    @Override
    protected boolean prepare(Request request) {
        ArrayList<String> extra = request.extra;
        // The last extra holds the contact URI and is removed here. The byte count is then
        // inserted at index 1, matching ReceiveHelper, which reads extra[1] as the size.
        Uri uri = Uri.parse(extra.remove(extra.size() - 1));
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uri, true);
        // A contact without a photo falls back to the stub input stream.
        if (input == null)
            input = StubInputStream.getInput();
        try {
            // available() is taken as the full size, and a failure records 0 instead.
            extra.add(1, Long.toString(input.available()));
        } catch (IOException e) {
            extra.add(1, Long.toString(0));
            e.printStackTrace();
        }
        getHelper().setInput(getRequest(), input, extra);
        return true;
    }

    @Override
    protected Info createInfo() {
        return new Info();
    }

    @Override
    protected DataSource createDataSource() {
        log(R.string.log_contact, R.drawable.no_contact, R.string.read);
        return new ContactSource(getContext());
    }

    /**
     * Returning false makes next prepare every contact immediately, without pausing for an answer.
     */
    @Override
    protected boolean checkExist(Request request) {
        return false;
    }
}
