/*
 * Holds one process-wide ConnectionManager, created on the first synchronized call from the
 * application context so that it outlives the calling component.
 */
package com.peldavel.bluetooth.connections;

import android.content.Context;

import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;

public class ConnectionManagerFactory {

    private static ConnectionManager connectionManager;

    private ConnectionManagerFactory() {
    }

    public synchronized static ConnectionManager createManager(Context context) {
        if (connectionManager == null) {
            connectionManager = new ConnectionManagerImpl(context.getApplicationContext());
        }
        return connectionManager;
    }
}
