/*
 * A BluetoothLoader backed by a SingleShotDataStore. It passes on only ACL-disconnected and
 * handshake-passed intents and drops every other action before delivery.
 */
package com.peldavel.bluetooth.fragments.loader;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.peldavel.bluetooth.bluetooth.BluetoothLoader;

public class ConnectionLoader extends BluetoothLoader {
    public ConnectionLoader() {
        super(new SingleShotDataStore());
    }

    @Override
    protected void deliverResult(Intent result, int errorCode) {
        String action = result.getAction();
        if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) || action.equals("ume.action.HANDSHAKE_PASSED")) {
            super.deliverResult(result, errorCode);
        }
    }
}
