/*
 * Process-wide coordinator of a single Bluetooth link. At construction it starts the server
 * listening and registers for adapter-state and ACL-disconnect system broadcasts, plus local
 * connect, accept and handshake broadcasts. Whichever side connects first, server accept or client
 * connect, stops the other side and passes its socket to doHandShake, which keeps it and posts a
 * HandShake job on the outbound scheduler. A passed handshake builds the gzip sender and posts the
 * receiver job on the inbound scheduler. A disconnect of the peer resets both and listens again.
 * The id counter backs createId and restarts from hashCode on each disconnect.
 */
package com.peldavel.bluetooth.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.concurrent.JobSchedulerFactory;
import com.peldavel.bluetooth.connections.interfaces.Client;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.connections.interfaces.Server;
import com.peldavel.bluetooth.jobs.HandShake;
import com.peldavel.bluetooth.jobs.receiver.DataReceiver;
import com.peldavel.bluetooth.jobs.receiver.JobInputManager;
import com.peldavel.bluetooth.jobs.senders.DataSender;
import com.peldavel.bluetooth.jobs.senders.JobOutputManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ConnectionManagerImpl extends BroadcastReceiver implements ConnectionManager {

    private static final String TAG = "ConnectionManagerImpl";
    private Client client;
    private Server server;
    private Context context;
    /**
     * Counter behind createId; volatile so that the reset in onReceive is seen on other threads.
     */
    private volatile int id;
    private DataSender sender;
    private DataReceiver receiver;
    private BluetoothSocket socket;
    private SparseArray<ResponseListener> listeners;
    private boolean aclConnected = false;
    private final LocalBroadcastManager broadcastManager;

    public ConnectionManagerImpl(Context context) {
        id = hashCode();
        this.context = context;
        listeners = new SparseArray<>();
        // Two threads let the server's accept loop and the client's connect loop block at the same
        // time.
        ExecutorService service = Executors.newFixedThreadPool(2);
        client = new ClientImpl(service, context);
        server = new ServerImpl(service, context);
        server.listen();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(this, filter);

        broadcastManager = LocalBroadcastManager.getInstance(context);
        filter = new IntentFilter("ume.action.CONNECT_SUCCESS");
        filter.addAction("ume.action.CONNECTION_ACCEPTED");
        filter.addAction("ume.action.HANDSHAKE_FAILED");
        filter.addAction("ume.action.HANDSHAKE_PASSED");
        broadcastManager.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Listening restarts when the adapter turns on, since listen does nothing while
                // the adapter is off.
                if (state == BluetoothAdapter.STATE_ON) {
                    server.listen();
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // Another device going off leaves the link with the peer as it is.
                BluetoothDevice connected = getConnectedDevice();
                if (connected != null && !connected.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)))
                    break;
                // The peer's link is gone: sender and receiver are reset before being dropped, ids
                // restart from hashCode, and the server listens for the next peer.
                aclConnected = false;
                if (sender != null) {
                    sender.reset();
                }
                if (receiver != null) {
                    receiver.reset();
                }
                socket = null;
                sender = null;
                receiver = null;
                id = hashCode();
                server.listen();
                break;
            case "ume.action.CONNECTION_ACCEPTED":
                // The accepted peer wins, so pending outgoing attempts are failed and the client
                // socket is closed before the handshake runs on the server's socket.
                client.stopConnecting();
                client.close();
                doHandShake(server.getSocket());
                break;
            case "ume.action.CONNECT_SUCCESS":
                // The outgoing connection wins, so the server stops accepting and drops any socket
                // it accepted.
                server.stopListening();
                server.close();
                doHandShake(client.getSocket());
                break;
            case "ume.action.HANDSHAKE_FAILED":
                closeConnection();
                break;
            case "ume.action.HANDSHAKE_PASSED":
                aclConnected = true;
                // Transfer streams are built only after the handshake passes.
                executeJobInput();
        }
    }

    @Override
    public Client getClient() {
        return client;
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public boolean aclConnected() {
        return aclConnected;
    }

    @Override
    public void closeConnection() {
        try {
            if (isConnected()) {
                socket.close();
            }
            Log.d(TAG, "connection closed");
        } catch (IOException e) {
            Log.d(TAG, "closeConnection failed with " + e.getMessage());
        }
        // Cleared even if close threw, so isConnected is false afterwards.
        socket = null;
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? socket.getRemoteDevice() : null;
    }

    @Override
    public BluetoothSocket getSocket() {
        return socket;
    }

    @Override
    public DataSender getSender() {
        return sender;
    }

    @Override
    public DataReceiver getReceiver() {
        return receiver;
    }

    @Override
    public <L extends ResponseListener> L getResponseListener(int id) {
        // The cast is unchecked: a listener of another type stored under this id fails with
        // ClassCastException at the caller's assignment.
        return (L) listeners.get(id);
    }

    @Override
    public void addResponseListener(int id, ResponseListener listener) {
        // append is fastest when ids grow; an id that already exists has its listener replaced.
        listeners.append(id, listener);
    }

    @Override
    public synchronized int createId() {
        // Post-increment returns the current value and then advances it, so if id is 1000,
        // consecutive calls return 1000 and then 1001.
        return id++;
    }

    private void doHandShake(BluetoothSocket socket) {
        // A null socket from the winning side is treated as a duplicate connection: the link is
        // closed and a local broadcast announces it.
        if (socket == null) {
            Log.d(TAG, "doHandShake: duplicate connection detected");
            closeConnection();
            broadcastManager.sendBroadcast(new Intent("ume.action.DUPLICATE_CONNECTION"));
            return;
        }
        // Stored before the job is posted, so isConnected and getSocket already report this link
        // while the handshake runs.
        this.socket = socket;
        JobSchedulerFactory.outboundScheduler().schedule(new HandShake(context));
    }

    private void executeJobInput() {
        try {
            sender = new JobOutputManager(context);
            // syncFlush is true, so each flush pushes the pending compressed bytes to the socket
            // instead of holding them until finish.
            sender.setOutput(new DataOutputStream(new GZIPOutputStream(socket.getOutputStream(), true)));

            // The receiver is itself a job and runs on the inbound thread.
            receiver = new JobInputManager(context);
            JobSchedulerFactory.inBoundScheduler().schedule(receiver);
        } catch (IOException e) {
            // If the socket's output stream can't be opened, the whole link is closed.
            closeConnection();
            e.printStackTrace();

            Log.d(TAG, "executeJobInput failed with " + e.getMessage());
        }
    }
}
