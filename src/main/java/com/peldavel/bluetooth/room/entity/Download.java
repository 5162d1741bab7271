package com.peldavel.bluetooth.room.entity;

import android.os.Parcel;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.jobs.data.Request;

/**
 * A file sent to or received from the peer, one row of the Download table. Name, icon and type
 * come from the path as for any FILE; the request is the transfer's, kept to cancel it.
 */
@Entity
public class Download extends FILE {

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    private static long lastId;

    /**
     * Set in Java, not by the database: the list is sorted by id, newest first.
     */
    @PrimaryKey
    private long id;
    @Embedded(prefix = "req_")
    private Request request;
    /**
     * A failed save's message for the download screen; never stored.
     */
    @Ignore
    public String error;

    public Download(String path) {
        super(path);
        id = nextId();
    }

    /**
     * Read order must match writeToParcel: the FILE fields, then id and request.
     */
    @Ignore
    protected Download(Parcel in) {
        super(in);
        id = in.readLong();
        request = in.readParcelable(Request.class.getClassLoader());
    }

    /**
     * Ids follow the clock in milliseconds; a second one in the same millisecond takes the next
     * number, so every Download gets its own id and a later one a higher id.
     */
    private static synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeParcelable(request, flags);
    }
}
