/*
 * Runs a version handshake over the Bluetooth socket of the current connection. It writes two
 * bytes, its SDK level and then its version code, and reads the peer's pair in the same order. It
 * then compares the peer's code with its own and broadcasts a local passed or failed intent
 * carrying that code and the device. execute reports the outcome only through that broadcast and
 * returns false on every path.
 */
package com.peldavel.bluetooth.jobs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.concurrent.Job;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.data.Device;

import java.io.InputStream;
import java.io.OutputStream;

public class HandShake extends Job {
    private LocalBroadcastManager manager;
    private static final String TAG = "HandShakeJob";

    public HandShake(Context context) {
        super(context);
        this.manager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public boolean execute() {
        ConnectionManager connection = ConnectionManagerFactory
                .createManager(getContext());


        BluetoothSocket socket = connection.getSocket();
        BluetoothDevice bDevice = connection.getConnectedDevice();

        try {
            Log.d(TAG , "execute: starting handshake");
            OutputStream out = socket.getOutputStream();

            // OutputStream.write(int) sends only the low eight bits, so each value travels as a
            // single byte.
            out.write(Build.VERSION.SDK_INT);
            out.write(Constants.VERSION_CODE);
            out.flush();

            InputStream in = socket.getInputStream();
            // The peer's first byte is its SDK level, which is not needed here, so it is skipped
            // to reach the version code.
            long skipped = in.skip(1);
            Log.d(TAG , "execute: skipping phone sdk [" + skipped
                    + " bytes skipped]");
            // read returns -1 at end of stream, and that value then goes through the same
            // comparison as any other code.
            int code = in.read();
            // a newer client is treated as incompatible
            if(code > Constants.VERSION_CODE) code = 19;
            Log.d(TAG , "execute: client version code = " + code
                    + " my version = " + Constants.VERSION_CODE);
            if(code != Constants.VERSION_CODE){
                dispatchAction("ume.action.HANDSHAKE_FAILED"
                        , code , bDevice);
            }else{
                dispatchAction("ume.action.HANDSHAKE_PASSED"
                        , code , bDevice);
            }
        }catch (Exception e){
            // Any exception while writing or reading reports failure with code -1.
            dispatchAction("ume.action.HANDSHAKE_FAILED"
                    , -1 , bDevice);
        }

        return false;
    }
    private void dispatchAction(String action , int code
            , BluetoothDevice device){

        // Only the passed action marks the device STATE_CONNECTED; every other action sends it as
        // STATE_DISCONNECTED, alongside the peer's code in ume.extra.CLIENT_VERSION.
        boolean isGood = action.equals("ume.action.HANDSHAKE_PASSED");
       Intent intent = new Intent(action)
               .putExtra("ume.extra.CLIENT_VERSION" , code)
               .putExtra(BluetoothDevice.EXTRA_DEVICE
                       , new Device(device).setState(isGood
                               ? Device.STATE_CONNECTED : Device.STATE_DISCONNECTED));
       // LocalBroadcastManager delivers the intent only to receivers registered in this process.
       manager.sendBroadcast(intent);
        Log.d(TAG , "dispatchAction: handshake " +
                (isGood ? " successful" : "failed"));
    }
}
