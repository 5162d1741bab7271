/*
 * Outgoing Bluetooth RFCOMM connector. connect adds a device to a list and starts at most one run
 * loop on the executor; the loop takes devices in order, opens a socket to each, and stops after
 * the first success. Each attempt is announced by local broadcasts that carry the Device and end
 * in success or failure. The devices list and the connecting flag are shared with the calling
 * threads and are changed only under the instance lock. The socket field holds the latest attempt
 * and is read by getSocket and cleared by close.
 */
package com.peldavel.bluetooth.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.connections.interfaces.Client;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.data.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ClientImpl implements Runnable, Client {

    private static final String TAG = "ClientImpl";
    private volatile boolean connecting;
    private BluetoothSocket socket;
    private ExecutorService executor;
    private BluetoothAdapter adapter;
    private ArrayList<Device> devices;
    private LocalBroadcastManager manager;

    public ClientImpl(ExecutorService executor, Context context) {
        this.executor = executor;
        devices = new ArrayList<>();
        adapter = BluetoothAdapter.getDefaultAdapter();
        manager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public BluetoothSocket getSocket() {
        return socket;
    }

    @Override
    public void stopConnecting() {
        // Every queued device is reported as failed and the list is emptied, so a running loop
        // exits once its current attempt ends.
        int size;
        synchronized (this) {
            for (Device d : devices) {
                d.setState(Device.STATE_DISCONNECTED);
                dispatchAction("ume.action.CONNECT_FAILED", d);
            }
            size = devices.size();
            devices.clear();
        }
        Log.d(TAG, size + " devices stopped from connecting");
    }

    @Override
    public boolean connect(Device device) {
        // Without an adapter nothing is queued and false is returned.
        if (adapter == null) {
            return false;
        }
        synchronized (this) {
            devices.add(device);
            // Only one run loop at a time; a device added while the loop runs is picked up by that
            // loop. The loop clears connecting under the same lock when it finds the list empty.
            if (!isConnecting()) {
                connecting = true;
                executor.execute(this);
            }
        }
        return true;
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            Log.d(TAG, "socket closed");
        } catch (IOException ex) {
            Log.d(TAG, "closing socket failed");
        }
        // Cleared even when close threw, so isConnected reads false afterwards.
        socket = null;
    }

    @Override
    public void run() {
        while (true) {
            Device device;
            boolean queueEmpty;
            synchronized (this) {
                // The flag comes from the same check, so connecting turns false exactly when the
                // loop sees an empty list, under the lock connect uses; a later connect therefore
                // starts a new loop.
                queueEmpty = devices.isEmpty();
                device = queueEmpty ? null : devices.remove(0);
                connecting = !queueEmpty;
            }
            if (queueEmpty) {
                break;
            }
            try {
                // Discovery is cancelled before each attempt, since an ongoing scan slows RFCOMM
                // connects.
                adapter.cancelDiscovery();
                device.setState(Device.STATE_CONNECTING);
                BluetoothDevice bluetoothDevice = device.getDevice();
                // The attempt keeps its own socket: close() on another thread may clear the field.
                BluetoothSocket attempt = socket = bluetoothDevice.createRfcommSocketToServiceRecord(Constants.UUID);
                Log.d(TAG, "connecting to " + bluetoothDevice.getName());
                dispatchAction("ume.action.CONNECTING", device);
                attempt.connect();
                Log.d(TAG, "connected to " + bluetoothDevice.getName());
                device.setState(Device.STATE_CONNECTED);
                dispatchAction("ume.action.CONNECT_SUCCESS", device);
                // On success the remaining queued devices are marked failed and dropped, so the
                // loop ends on its next pass.
                stopConnecting();
            } catch (IOException e) {
                device.setState(Device.STATE_DISCONNECTED);
                Log.d(TAG, "connection to " + device.getDevice().getName() + " failed");
                // Drops the failed socket before the loop moves on to the next device.
                close();
                dispatchAction("ume.action.CONNECT_FAILED", device);
            }
        }
    }

    private void dispatchAction(String action, Device device) {
        Intent intent = new Intent(action);
        // The Device object itself goes in under the platform device key, so receivers read a
        // Device from this extra.
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        manager.sendBroadcast(intent);
    }
}
