package com.peldavel.bluetooth.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.Device;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the other phone, a device that is not rebuilt. Robolectric's Bluetooth shadows are
 * the radio: the adapter is on and has one bonded phone, and once the app connects to it, the
 * RFCOMM socket feeds what the app writes back into what it reads. The app's own receivers and
 * senders therefore answer its own requests, the handshake included.
 */
public final class PeerPhone extends BroadcastReceiver {
    public static final String NAME = "Peer Phone";
    public static final String ADDRESS = "00:11:22:33:44:55";

    private PeerPhone() {
    }

    /** Turns Bluetooth on, bonds the peer and loops its socket on each connect. */
    public static BluetoothDevice install(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
        shadowAdapter.setBondedDevices(Collections.singleton(device));
        LocalBroadcastManager.getInstance(context).registerReceiver(new PeerPhone(),
                new IntentFilter("ume.action.CONNECTING"));
        return device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothSocket socket = ConnectionManagerFactory.createManager(context).getClient().getSocket();
        // Robolectric's socket knows no remote device; this one is the peer's.
        Device peer = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        ReflectionHelpers.setField(socket, "mDevice", peer.getDevice());
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // Two threads with a queue between them, so neither direction of the app waits on the other.
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        InputStream written = shadow.getOutputStreamSink();
        OutputStream read = shadow.getInputStreamFeeder();
        start("peer-out", () -> {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = written.read(buffer)) > 0) {
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                queue.add(chunk);
            }
        });
        start("peer-in", () -> {
            while (true) {
                read.write(queue.take());
                read.flush();
            }
        });
    }

    private interface Pump {
        void run() throws IOException, InterruptedException;
    }

    private static void start(String name, Pump pump) {
        Thread thread = new Thread(() -> {
            try {
                pump.run();
            } catch (IOException | InterruptedException e) {
                // the link was closed
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }
}
