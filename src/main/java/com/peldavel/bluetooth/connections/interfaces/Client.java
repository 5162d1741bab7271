/*
 * Contract for an outgoing link to a Device: start connecting, query progress, stop or close it,
 * and read its BluetoothSocket; the action strings label connect outcomes.
 */
package com.peldavel.bluetooth.connections.interfaces;

import android.bluetooth.BluetoothSocket;

import com.peldavel.bluetooth.data.Device;

public interface Client {
    String ACTION_CONNECTING = "ume.action.CONNECTING";
    String ACTION_CONNECT_FAILED = "ume.action.CONNECT_FAILED";
    String ACTION_CONNECT_SUCCESS = "ume.action.CONNECT_SUCCESS";

    boolean connect(Device device);

    boolean isConnecting();

    boolean isConnected();

    void close();

    void stopConnecting();

    BluetoothSocket getSocket();
}
