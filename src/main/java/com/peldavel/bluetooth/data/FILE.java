/*
 * List item for a file path. Setting the path, through the path constructor or setPath, derives
 * the display name, icon and item type via FileUtil; progress, size and state are set separately.
 * Equality and hash use only the path, and the parcel carries every field after the Data base
 * fields.
 */
package com.peldavel.bluetooth.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.recyclerview.item.Data;

public class FILE extends Data
{
    public static final Parcelable.Creator<FILE> CREATOR = new Parcelable.Creator<FILE>()
    {
        @Override
        public FILE createFromParcel(Parcel in)
        {
            return new FILE(in);
        }

        @Override
        public FILE[] newArray(int size)
        {
            return new FILE[size];
        }
    };

    /**
     * Per-item state values; both non-parcel constructors start at STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CANCELABLE = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_DISABLE = 3;

    private String path;
    private String name;
    private long size;
    private int icon;
    private float progress;
    private int state;

    public FILE()
    {
        state = STATE_NONE;
    }

    /**
     * Read order must match writeToParcel: path, name, size, state, icon, progress.
     */
    protected FILE(Parcel in)
    {
        super(in);
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        state = in.readInt();
        icon = in.readInt();
        progress = in.readFloat();
    }

    public FILE(String path)
    {
        state = STATE_NONE;
        this.setPath(path);
    }

    /**
     * A later setPath overwrites this name with one derived from the path.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
        update();
    }

    public float getProgress()
    {
        return progress;
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    @Bindable
    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    @Override
    public boolean equals(@Nullable Object obj)
    {
        // TextUtils.equals treats two null paths as equal, so two FILEs without a path compare
        // equal.
        return obj instanceof FILE ? TextUtils.equals(path, ((FILE) obj).path) : super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // Equal FILEs share a path, so they hash alike.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(state);
        dest.writeInt(icon);
        dest.writeFloat(progress);
    }


    private void update()
    {
        // A null path clears the derived name and icon and sets the type to -1.
        if (path == null)
        {
            name = null;
            icon = 0;
            setType(-1);
            return;
        }
        // Name, icon and type are all computed from the same path, so they stay consistent with
        // it.
        name = FileUtil.getName(path);
        setIcon(FileUtil.getIcon(path));
        setType(FileUtil.getType(path));
    }
}
