/*
 * Contract for one live connection: it exposes the socket, remote device, client, sender and
 * receiver, closes the connection, and keeps ResponseListeners keyed by int ids from createId; the
 * action string names a duplicate-connection event.
 */
package com.peldavel.bluetooth.connections.interfaces;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.peldavel.bluetooth.jobs.receiver.DataReceiver;
import com.peldavel.bluetooth.jobs.senders.DataSender;

public interface ConnectionManager {
    String ACTION_DUPLICATE_CONNECTION = "ume.action.DUPLICATE_CONNECTION";

    BluetoothSocket getSocket();

    BluetoothDevice getConnectedDevice();

    boolean isConnected();

    boolean aclConnected();

    Client getClient();

    DataSender getSender();

    DataReceiver getReceiver();

    void closeConnection();

    void addResponseListener(int id, ResponseListener listener);

    <L extends ResponseListener> L getResponseListener(int id);

    int createId();

}
