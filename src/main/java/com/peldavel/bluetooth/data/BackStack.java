/*
 * Parcelable list item of type BACK_STACK that holds a title and an int id, serialized after the
 * Data base fields.
 */
package com.peldavel.bluetooth.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.recyclerview.item.Data;

public class BackStack extends Data
{
    public static final Parcelable.Creator<BackStack> CREATOR = new Parcelable.Creator<BackStack>()
    {
        @Override
        public BackStack createFromParcel(Parcel in)
        {
            return new BackStack(in);
        }

        @Override
        public BackStack[] newArray(int size)
        {
            return new BackStack[size];
        }
    };
    private int id;
    private String title;

    public BackStack()
    {
        // The default id is -1; only the parcel constructor sets another value.
        id = -1;
        setType(ViewType.BACK_STACK);
    }

    protected BackStack(Parcel in)
    {
        // Base fields come first, then id and title, in the same order writeToParcel writes them;
        // changing one side alone would misread the parcel.
        super(in);
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(title);
    }

    public String getTitle()
    {
        return title;
    }

    public BackStack setTitle(String title)
    {
        this.title = title;
        return this;
    }
}
