/*
 * An in-memory SQLite database backs a contacts content provider. onCreate builds a contacts table
 * and one shared data table, with two views that split the data rows into phones and e-mails.
 * Tests call add after the provider is created, and the app's queries then read those rows. query
 * picks its source from the URI path: a data table or view, a single contact's photo, or else the
 * contacts table. Writes through the provider change nothing.
 */
package com.peldavel.bluetooth.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the system's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not run. A small in-memory contacts table answers the queries of the contacts list, their
 * phone numbers and e-mail addresses (columns, selection, sort order) and a contact's photo.
 */
public class ContactsStandIn extends ContentProvider {
    /**
     * Set in onCreate and kept for the provider's life, so add only works once the provider has
     * been created.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that holds only what add puts into it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " photo BLOB)");
        // Phones and e-mails share this table: kind tells them apart, data1 holds the number or
        // address and data2 holds its type.
        db.execSQL("CREATE TABLE data (contact_id INTEGER, kind TEXT, data1 TEXT, data2 TEXT)");
        // The views let a query name "phones" or "emails" as its table and see only rows of that
        // kind.
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE kind = 'phone'");
        db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE kind = 'email'");
        return true;
    }

    /** Adds a contact; phone, email and photo may be null. */
    public long add(String name, String phone, String email, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("photo", photo);
        // _id is the rowid, so the first contact gets 1 and, after the update below, the lookup
        // "key1".
        long id = db.insert("contacts", null, values);
        values.clear();
        // The lookup key is built from the id, so it can only be set once the insert has returned.
        values.put("lookup", "key" + id);
        db.update("contacts", values, "_id = ?", new String[]{Long.toString(id)});
        addData(id, "phone", phone, "2");
        addData(id, "email", email, "1");
        return id;
    }

    private void addData(long id, String kind, String value, String type) {
        // A null value adds no row, so a contact without a phone has no row in the phones view.
        if (value != null) {
            ContentValues values = new ContentValues();
            values.put("contact_id", id);
            values.put("kind", kind);
            values.put("data1", value);
            values.put("data2", type);
            db.insert("data", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        // For a URI ending in data/phones, the segments are [data, phones] and the query runs on
        // the phones view.
        if (path.get(0).equals("data")) {
            return db.query(path.get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }
        // The photo column is renamed data15 so the caller finds the picture under that column
        // name.
        if (path.get(path.size() - 1).equals("photo")) {
            // contacts/lookup/<key>/<id>/photo
            return db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ?",
                    new String[]{path.get(path.size() - 2)});
        }
        // Any other path, such as the contacts list, is answered from the contacts table with the
        // caller's columns, selection and order.
        return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and the three writes below store nothing and report no row.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
