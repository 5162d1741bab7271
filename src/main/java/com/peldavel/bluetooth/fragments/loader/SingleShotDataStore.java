/*
 * Holds up to two connection intents in a two-slot ring and hands out the one that matches the
 * latest connection state. store writes into the next slot and records whether the newest intent
 * was a handshake pass. hasData first rearranges the slots so the relevant intent sits in slot 0,
 * and dispatch then hands that slot out and clears it. Stored errors are ignored.
 */
package com.peldavel.bluetooth.fragments.loader;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import ume.loaders.LifeCycleLoader;

public class SingleShotDataStore implements LifeCycleLoader.DataStore<Intent> {
    private Intent[] intents;
    private int index;
    private boolean connected;

    public SingleShotDataStore() {
        this.intents = new Intent[2];
    }

    @Override
    public void store(Intent data, int reason) {
        // Only the newest intent decides the state: a handshake pass means connected, and any
        // other action means not connected.
        connected = data.getAction().equals("ume.action.HANDSHAKE_PASSED");
        intents[index] = data;
        // The index goes 0, 1, 0, so a third intent overwrites the first.
        index = (index + 1) % intents.length;
    }

    @Override
    public void store(Exception error, int reason) {
    }

    @Override
    public boolean hasData() {
        rearrange();
        return intents[0] != null || intents[1] != null;
    }

    @Override
    public void dispatch(LifeCycleLoader.LoaderResultCallback<Intent> dispatcher) {
        Intent result = intents[0];
        // Clearing slot 0 means each intent is delivered once; a later hasData call may move slot
        // 1's intent up.
        intents[0] = null;
        dispatcher.onResultReady(result, 0);
    }

    // Keeps only the intent that reflects the latest connection state in the first slot
    private void rearrange() {
        // When connected, a disconnect sitting in slot 1 is swapped into slot 0. When not
        // connected, the first handshake intent found is cleared, with slot 0 checked before slot
        // 1.
        if (connected) {
            if (is(1, BluetoothDevice.ACTION_ACL_DISCONNECTED)) flip();
        } else if (is(0, "ume.action.HANDSHAKE_PASSED")) intents[0] = null;
        else if (is(1, "ume.action.HANDSHAKE_PASSED")) intents[1] = null;

        // Compacts the slots, so that an intent left only in slot 1 moves to slot 0, where
        // dispatch reads it.
        if (intents[0] == null && intents[1] != null) flip();
    }

    private boolean is(int i, String action) {
        return intents[i] != null && intents[i].getAction().equals(action);
    }

    private void flip() {
        Intent temp = intents[0];
        intents[0] = intents[1];
        intents[1] = temp;
    }
}
