/*
 * Exposes the device's contacts, sorted by display name, as a positional data source for a sender.
 * The constructor runs one query over the contacts table and keeps that cursor open. For each
 * contact, get moves the cursor to the requested row, runs two more queries on the phone and email
 * tables, and flattens the results into the returned request's extra list. refresh and close both
 * close the main cursor and refresh then reopens it with the same query, so close belongs at the
 * end of the source's use.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.BaseSender;

import java.util.ArrayList;

public class ContactSource implements BaseSender.DataSource {
    /**
     * Markers written ahead of each phone or email triple in a request's extra list, so a reader
     * can tell the two kinds of entry apart.
     */
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_EMAIL = "email";

    /**
     * Columns read from each email row: the address and its type code.
     */
    String[] emailProjection = new String[]
            {
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Email.TYPE,
            };

    private Cursor cursor;
    /**
     * Columns read from each phone row: the number and its type code.
     */
    private String[] phoneProjection = new String[]
            {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };
    private ContentResolver resolver;

    /**
     * The resolver comes from the application context, and the query runs at once, so size and get
     * work right after construction.
     */
    public ContactSource(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
        load();
    }

    private void load() {
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME
        };


        // A null selection returns every contact; if the provider returns a null cursor, size
        // stays 0 and get returns null.
        cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                projection,
                null,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public int size() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void refresh() {
        // The old cursor is closed before load replaces it, so later reads see the provider's
        // current rows.
        close();
        load();
    }

    @Override
    public Request get(int pos, Request request) {
        Request r = null;

        // A position outside the cursor's rows makes moveToPosition return false, so get returns
        // null instead of throwing.
        if (cursor != null && cursor.moveToPosition(pos)) {
            String name = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            long id = cursor.getLong(
                    cursor.getColumnIndex(ContactsContract.Contacts._ID));

            String lookupKey = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

            // The new request keeps the caller's id and owner. Its extra list starts with the
            // name, then holds one triple per phone or email, then the URI; for example: name,
            // "phone", number, type, "email", address, type, uri.
            r = new Request(request.id, request.owner);
            r.extra = new ArrayList<>();
            r.extra.add(name);

            Uri uri = ContactsContract.Contacts.getLookupUri(id, lookupKey);

            // The contact id is bound as a selection argument, so each detail query returns only
            // this contact's rows.
            String idStr = Long.toString(id);
            // phone numbers
            Cursor cur = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    phoneProjection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{idStr},
                    null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    String number = cur.getString(
                            cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // phone number type code (home, mobile, work, ...)
                    String numberType = cur.getString(
                            cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    r.extra.add(TYPE_PHONE);
                    r.extra.add(number);
                    r.extra.add(numberType);
                }
                // Each detail cursor is closed as soon as its rows are copied, while the main
                // cursor stays open.
                cur.close();
            }
            // email addresses
            cur = resolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    emailProjection,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{idStr},
                    null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    String emailString = cur.getString(
                            cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    // email type code (home, work, ...)
                    String emailType = cur.getString(
                            cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    r.extra.add(TYPE_EMAIL);
                    r.extra.add(emailString);
                    r.extra.add(emailType);
                }
                cur.close();
            }

            // add uri
            r.extra.add(uri.toString());
        }

        return r;
    }
}
