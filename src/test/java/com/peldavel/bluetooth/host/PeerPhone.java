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
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.data.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the other phone, a device that is not rebuilt. Robolectric's Bluetooth shadows are
 * the radio: the adapter is on and has one bonded phone, and once the app connects to it, the
 * RFCOMM socket feeds what the app writes back into what it reads. The app's own receivers and
 * senders therefore answer its own requests, the handshake included. When the socket is closed, by
 * either side, the link drops as on a phone: reads and writes on it fail and the system reports
 * ACL_DISCONNECTED.
 */
public final class PeerPhone extends BroadcastReceiver {
    public static final String NAME = "Peer Phone";
    public static final String ADDRESS = "00:11:22:33:44:55";
    /** The version of the app on the peer, which it answers in the handshake. */
    public static int version;
    /** The socket whose connect fails, set by outOfReach. */
    private static BluetoothSocket unreachable;

    private PeerPhone() {
    }

    /** Turns Bluetooth on, bonds the peer and loops its socket on each connect. */
    public static BluetoothDevice install(Context context) {
        version = 20;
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

    /**
     * Makes the next connect fail, as when the peer is out of reach. As on a phone, the radio gives
     * up only after a while: once the main thread has handled the tap and the connecting event.
     */
    public static void outOfReach() throws IOException {
        unreachable = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(Constants.UUID);
        shadowOf(unreachable).setConnectException(new IOException("read failed, socket might closed or timeout"));
        shadowOf(unreachable).blockConnect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothSocket socket = ConnectionManagerFactory.createManager(context).getClient().getSocket();
        if (socket == unreachable) {
            // Closing lets the blocked connect go on and fail; the next one gets a new socket.
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            try {
                socket.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        // Robolectric's socket knows no remote device; this one is the peer's.
        Device peer = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        ReflectionHelpers.setField(socket, "mDevice", peer.getDevice());
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // Two threads with a queue between them, so neither direction of the app waits on the other.
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        InputStream written = shadow.getOutputStreamSink();
        OutputStream read = shadow.getInputStreamFeeder();
        Thread out = start("peer-out", () -> {
            byte[] buffer = new byte[8192];
            int n;
            long total = 0;
            while ((n = written.read(buffer)) > 0) {
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                // The handshake's second byte is the app's version; the peer answers its own.
                if (total <= 1 && total + n > 1) {
                    chunk[(int) (1 - total)] = (byte) version;
                }
                total += n;
                queue.add(chunk);
            }
        });
        Thread in = start("peer-in", () -> {
            while (true) {
                byte[] chunk = queue.take();
                // A real link takes a while: what the app sends while handling one event on its
                // main thread is answered only after that event is done.
                CountDownLatch mainFree = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(mainFree::countDown);
                mainFree.await();
                do {
                    read.write(chunk);
                } while ((chunk = queue.poll()) != null);
                read.flush();
            }
        });
        start("peer-link", () -> {
            boolean connected = false;
            while (!ReflectionHelpers.getField(shadow, "state").toString().equals("CLOSED")) {
                connected |= socket.isConnected();
                Thread.sleep(20);
            }
            // The link is down: the app's reads end and its writes fail, the pumps stop, the next
            // connect gets a new socket, and the system reports the lost link.
            read.close();
            written.close();
            out.interrupt();
            in.interrupt();
            if (ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket") == socket) {
                ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            }
            if (connected) {
                Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, peer.getDevice());
                // Not into a later test, should this one have ended meanwhile (no app between tests).
                Context app = RuntimeEnvironment.getApplication();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (app != null && RuntimeEnvironment.getApplication() == app) {
                        AppHost.systemBroadcast(lost);
                    }
                });
            }
        });
    }

    private interface Pump {
        void run() throws IOException, InterruptedException;
    }

    private static Thread start(String name, Pump pump) {
        Thread thread = new Thread(() -> {
            try {
                pump.run();
            } catch (IOException | InterruptedException e) {
                // the link was closed
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
