/*
 * Parcelable wrapper around a BluetoothDevice that adds a connection state and the row position
 * the device holds in a list adapter. Two Devices are equal, and hash alike, when they wrap equal
 * BluetoothDevices, so state and position do not affect equality.
 */
package com.peldavel.bluetooth.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable
{

    public static final Creator<Device> CREATOR = new Creator<Device>()
    {
        @Override
        public Device createFromParcel(Parcel in)
        {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size)
        {
            return new Device[size];
        }
    };
    /**
     * Connection state values; new instances start at STATE_DISCONNECTED.
     */
    public static final int STATE_CONNECTING = 0x01;
    public static final int STATE_CONNECTED = 0x02;
    public static final int STATE_DISCONNECTING = 0x03;
    public static final int STATE_DISCONNECTED = 0x04;
    private BluetoothDevice device;
    private int state;
    /**
     * Stays -1 until a row position is assigned.
     */
    private int adapterPosition;

    public Device(BluetoothDevice device)
    {
        this.state = STATE_DISCONNECTED;
        this.adapterPosition = -1;
        this.device = device;
    }

    private Device(Parcel in)
    {
        // Defaults are set first, then overwritten from the parcel in the order writeToParcel
        // used: device, state, position.
        this.state = STATE_DISCONNECTED;
        this.adapterPosition = -1;
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        state = in.readInt();
        adapterPosition = in.readInt();
    }

    public int getState()
    {
        return state;
    }

    public Device setState(int state)
    {
        this.state = state;
        return this;
    }

    public int getAdapterPosition()
    {
        return adapterPosition;
    }

    /**
     * Returns this so the call can be chained with setState.
     */
    public Device setAdapterPosition(int adapterPosition)
    {
        this.adapterPosition = adapterPosition;
        return this;
    }

    public BluetoothDevice getDevice()
    {
        return device;
    }

    @Override
    public int hashCode()
    {
        // Throws if the wrapped device is null.
        return device.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Arguments that are not a Device fall back to the Object identity comparison.
        return obj instanceof Device ? device.equals(((Device) obj).device) : super.equals(obj);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(device, flags);
        dest.writeInt(state);
        dest.writeInt(adapterPosition);
    }
}
