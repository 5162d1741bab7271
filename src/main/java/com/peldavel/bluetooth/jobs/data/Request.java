/*
 * Defines the request record that travels between connected devices: an id, an owner, a job type,
 * a sequence number, a bit set of flags and a list of extra strings. The same class also holds the
 * shared action strings, result codes and flag bits that the receivers test. Requests are copied
 * through the copy constructors or sent through a Parcel, and both paths carry every field.
 */
package com.peldavel.bluetooth.jobs.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Ignore;

import java.util.ArrayList;

public class Request implements Parcelable {
    public static final String EXTRA_REQUEST = "ume.extra.REQUEST";
    public static final String ACTION_DELETE = "ume.action.DELETE";
    public static final String ACTION_ADD = "ume.action.ADD";
    public static final String ACTION_DOWNLOAD = "ume.action.DOWNLOAD";
    public static final String ACTION_RENAME = "ume.action.RENAME";
    public static final String ACTION_PERMISSION = "ume.action.PERMISSION";
    public static final String ACTION_COPY = "ume.action.COPY";
    public static final String ACTION_MOVE = "ume.action.MOVE";


    public static final String CODE_PERMISSION = "Permission";
    public static final String CODE_DATA_COUNT = "Data count";
    public static final String CODE_DATA_READY = "Data ready";
    public static final String CODE_JOB_PROGRESS = "Job Progress";
    public static final String CODE_JOB_DONE = "Job Done";
    public static final String CODE_CANCELED = "Canceled";


    /**
     * Each flag is its own power of two, so they are combined in `flag` with OR; for example
     * FLAG_REQUEST | FLAG_EXIST = 1 | 8 = 9.
     */
    public static final int FLAG_REQUEST = 1;
    public static final int FLAG_DOWNLOAD = 2;
    public static final int FLAG_ACTION = 4;
    public static final int FLAG_EXIST = 8;
    public static final int FLAG_FOUND = 16;
    public static final int FLAG_NOT_FOUND = 32;
    public static final int FLAG_EXIST_RESPONSE = 64;
    public static final int FLAG_COUNT = 128;
    public static final int FLAG_CANCEL = 256;


    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
    /**
     * The id keys the active receiver in JobInputManager, and the owner picks the listener that
     * Response.deliver reaches; both are fixed once the object is built.
     */
    public final int id, owner;
    public byte jobId;
    public int seq = 1;
    public int flag = 0;
    public @Ignore ArrayList<String> extra;

    public Request(int id, int owner) {
        this.id = id;
        this.owner = owner;
    }

    /**
     * Takes a new id but keeps the source's owner, flags, sequence, job type and a copy of its
     * extras.
     */
    public Request(int id, Request o) {
        this.id = id;
        this.owner = o.owner;
        from(o);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, flag, seq, owner, jobId,
     * extra); changing one side without the other breaks unparcelling.
     */
    protected Request(Parcel in) {
        id = in.readInt();
        flag = in.readInt();
        seq = in.readInt();
        owner = in.readInt();
        jobId = in.readByte();
        extra = in.createStringArrayList();
    }

    public Request(Request o) {
        this.id = o.id;
        this.owner = o.owner;
        from(o);
    }

    /**
     * Returns true only when every bit of the argument is set: with flag = 9, hasFlag(8) and
     * hasFlag(9) are true but hasFlag(24) is false, and hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (this.flag & flag) == flag;
    }

    public void clearFlag(int flag) {
        this.flag &= ~flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(flag);
        parcel.writeInt(seq);
        parcel.writeInt(owner);
        parcel.writeByte(jobId);
        parcel.writeStringList(extra);
    }

    private void from(Request o) {
        this.flag = o.flag;
        this.seq = o.seq;
        this.jobId = o.jobId;
        // Builds a new list so that editing the copy's extras leaves the source's list untouched;
        // the strings themselves are shared.
        this.extra = o.extra == null ? null : new ArrayList<>(o.extra);
    }
}
