/*
 * A Parcelable description of a folder pick: the action code, the selected adapter positions, the
 * start path, the picker's title and subtitle, and a receiver tag. Setters return this so calls
 * can be chained. The fields are written to and read from a Parcel in one fixed order, with the
 * position array preceded by its length.
 */
package com.peldavel.bluetooth.fragments.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldavel.bluetooth.jobs.senders.helpers.FileConstants;

public class PickInfo implements Parcelable {
    public int[] pos;
    public String path;
    public String actionSubtitle;
    public String actionTitle;
    public String receiverTag;
    /**
     * Fixed at construction; MenuActionHelper passes FileConstants COPY or MOVE.
     */
    public final int action;

    public PickInfo(int action) {
        this.action = action;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Changing one order without the other
     * corrupts every field after the change.
     */
    PickInfo(Parcel in) {
        receiverTag = in.readString();
        path = in.readString();
        action = in.readInt();
        actionTitle = in.readString();
        actionSubtitle = in.readString();
        // The length read first sizes the array, which readIntArray then fills.
        pos = new int[in.readInt()];
        in.readIntArray(pos);
    }

    /**
     * COPY maps to copy, and every other code, including MOVE, is treated as move.
     */
    public String getActionText() {
        return action == FileConstants.COPY ? "ume.action.COPY" : "ume.action.MOVE";
    }

    public PickInfo setPos(int... pos) {
        this.pos = pos;
        return this;
    }

    public PickInfo setReceiverTag(String receiverTag) {
        this.receiverTag = receiverTag;
        return this;
    }

    public PickInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public PickInfo setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
        return this;
    }

    public PickInfo setActionSubtitle(String actionSubtitle) {
        this.actionSubtitle = actionSubtitle;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiverTag);
        dest.writeString(path);
        dest.writeInt(action);
        dest.writeString(actionTitle);
        dest.writeString(actionSubtitle);
        // The length is written ahead of the array so the reader can allocate it; a null array
        // writes length 0.
        dest.writeInt(pos == null ? 0 : pos.length);
        dest.writeIntArray(pos);
    }

    public static final Parcelable.Creator<PickInfo> CREATOR = new Parcelable.Creator<PickInfo>() {
        @Override
        public PickInfo createFromParcel(Parcel source) {
            return new PickInfo(source);
        }

        @Override
        public PickInfo[] newArray(int size) {
            return new PickInfo[size];
        }
    };
}
