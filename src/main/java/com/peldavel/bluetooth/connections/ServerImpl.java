/*
 * Accepts one incoming RFCOMM connection per listen call. listen starts run on the executor only
 * when not already listening and the adapter exists and is on. run opens a server socket on the
 * same UUID the client connects to and blocks in accept. It stores the accepted socket for
 * getSocket, announces it by local broadcast, then closes the server socket and clears the
 * listening flag, so each accept needs a new listen call. stopListening from another thread closes
 * the server socket, which makes a blocked accept throw and ends run.
 */
package com.peldavel.bluetooth.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.connections.interfaces.Server;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class ServerImpl implements Runnable, Server {

    private static final String TAG = "ServerImpl";
    private volatile boolean listening;
    private BluetoothAdapter adapter;
    private ExecutorService executor;
    private BluetoothSocket clientSocket;
    private volatile BluetoothServerSocket socket;
    private LocalBroadcastManager manager;

    public ServerImpl(ExecutorService executor, Context context) {
        this.executor = executor;
        adapter = BluetoothAdapter.getDefaultAdapter();
        manager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void listen() {
        // Guards against a second run loop and against a missing or disabled adapter.
        if ((!isListening() && adapter != null) && adapter.isEnabled()) {
            listening = true;
            executor.execute(this);
        }
    }

    @Override
    public BluetoothSocket getSocket() {
        return clientSocket;
    }

    @Override
    public void close() {
        try {
            if (clientSocket != null) {
                clientSocket.close();
            }
            Log.d(TAG, "socket closed");
        } catch (IOException ex) {
            Log.d(TAG, "closing socket failed");
        }
        // Cleared even if close threw.
        clientSocket = null;
    }

    @Override
    public void stopListening() {
        try {
            if (socket != null) {
                socket.close();
            }
            Log.d(TAG, "stopped server");
        } catch (IOException ex) {
            Log.d(TAG, "server failed to stop");
        }
        socket = null;
    }

    @Override
    public void run() {
        try {
            socket = adapter.listenUsingRfcommWithServiceRecord("com.peldavel.bluetooth", Constants.UUID);
            Log.d(TAG, "accepting connections");
            // Blocks until a peer connects or the server socket is closed.
            clientSocket = socket.accept();
            BluetoothDevice device = clientSocket.getRemoteDevice();
            Log.d(TAG, "accepted connection from " + device.getName());
            dispatchAction(device);
        } catch (IOException ex) {
            Log.d(TAG, "server failed");
        }
        // Runs on both the success and the failure path, so the server socket is closed after
        // every accept attempt.
        stopListening();
        // Cleared last, so a listen call made during cleanup does not start a second loop.
        listening = false;
    }

    private void dispatchAction(BluetoothDevice device) {
        Intent intent = new Intent("ume.action.CONNECTION_ACCEPTED");
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        manager.sendBroadcast(intent);
    }
}
