package com.peldavel.bluetooth.recyclerview.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.room.Ignore;

/**
 * Base of every list item. type is the adapter view type (and a column of the Log and Download
 * tables); pos and span only describe the row in a list and are not stored.
 */
public abstract class Data extends BaseObservable implements Parcelable {
    private int type;
    @Ignore
    private int pos;
    /**
     * 0 takes one column, -1 the whole row, any other value that many columns.
     */
    @Ignore
    private int span;

    public Data() {
    }

    /**
     * Read order must match writeToParcel: type, pos, span.
     */
    protected Data(Parcel in) {
        type = in.readInt();
        pos = in.readInt();
        span = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(pos);
        dest.writeInt(span);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public Data setPos(int pos) {
        this.pos = pos;
        return this;
    }

    public Data setSpan(int span) {
        this.span = span;
        return this;
    }

    /**
     * The number of grid columns this item takes out of spanCount.
     */
    public int getSpan(int spanCount) {
        if (span == -1)
            return spanCount;
        return span == 0 ? 1 : span;
    }
}
