/*
 * Contract for a listening endpoint that accepts an incoming connection and exposes its
 * BluetoothSocket.
 */
package com.peldavel.bluetooth.connections.interfaces;

import android.bluetooth.BluetoothSocket;

public interface Server {
    String ACTION_CONNECTION_ACCEPTED = "ume.action.CONNECTION_ACCEPTED";

    void listen();

    boolean isListening();

    void close();

    void stopListening();

    BluetoothSocket getSocket();
}
