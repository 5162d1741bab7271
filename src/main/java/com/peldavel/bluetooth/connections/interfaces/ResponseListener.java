/*
 * Callback that receives one response of type R.
 */
package com.peldavel.bluetooth.connections.interfaces;

public interface ResponseListener<R> {

    void onResponse(R response);
}
