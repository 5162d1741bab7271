/*
 * Turns Bluetooth system broadcasts and the app's local connection broadcasts into Intent results
 * for the LifeCycleLoader. On first attach, one receiver is registered on the application context
 * for adapter and device actions and on LocalBroadcastManager for the "ume.action" connection
 * events. onDestroy removes both registrations. Some actions are filtered before delivery: adapter
 * state changes pass only for fully on or off, ACL disconnects only for the connected peer or when
 * no peer is known, and found devices only for phones. For both device actions, the extra is
 * replaced with a Device wrapper.
 */
package com.peldavel.bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.Device;

import ume.loaders.LifeCycleLoader;

public class BluetoothLoader extends LifeCycleLoader<Intent> {

    private static final String TAG = "BluetoothLoader";
    private BluetoothStateListener bluetoothStateListener;
    private LocalBroadcastManager manager;

    public BluetoothLoader() {
        super();
    }

    public BluetoothLoader(DataStore<Intent> store) {
        super(store);
    }

    @Override
    protected void attachedToHost() {
        super.attachedToHost();
        // The null check stops repeated attaches from registering the receiver twice; the single
        // instance lives until onDestroy.
        if (bluetoothStateListener == null) {
            bluetoothStateListener = new BluetoothStateListener();

            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

            // System broadcasts go through the application context, and onDestroy unregisters from
            // that same context so the two calls match.
            getContext().getApplicationContext().registerReceiver(bluetoothStateListener, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("ume.action.CONNECT_FAILED");
            intentFilter.addAction("ume.action.HANDSHAKE_FAILED");
            intentFilter.addAction("ume.action.PERMISSION");
            intentFilter.addAction("ume.action.HANDSHAKE_PASSED");
            intentFilter.addAction("ume.action.CONNECTING");
            intentFilter.addAction("ume.action.DUPLICATE_CONNECTION");

            manager = LocalBroadcastManager.getInstance(getContext());
            manager.registerReceiver(bluetoothStateListener,intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContext().getApplicationContext().unregisterReceiver(bluetoothStateListener);
        manager.unregisterReceiver(bluetoothStateListener);
    }

    private class BluetoothStateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: action[" + intent.getAction() + "]");

            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as -1, and the intermediate turning-on and turning-off
                    // states are dropped, so consumers only see the final on or off.
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if( bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_OFF ) {
                        deliverResult(intent,0);
                    }
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Another device going off is not the loss of the link with the peer.
                    BluetoothDevice connected = ConnectionManagerFactory.createManager(context).getConnectedDevice();
                    // When no connected device is known, every ACL disconnect is delivered.
                    if (connected != null && !connected.equals(device))
                        break;
                    // Consumers therefore read a Device, not a BluetoothDevice, under
                    // EXTRA_DEVICE.
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE,new Device(device));
                    deliverResult(intent,0);
                    break;

                case BluetoothDevice.ACTION_FOUND:
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Non-phone devices are dropped here, so discovery results contain only
                    // phones.
                    if( BluetoothUtil.isPhone(device) ) {
                        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, new Device(device));
                        deliverResult(intent, 0);
                    }
                    break;

                default:
                    // Scan-mode changes, discovery start and finish, and every local connection
                    // action are delivered unchanged.
                    deliverResult(intent,0);
                    break;
            }
        }
    }
}
