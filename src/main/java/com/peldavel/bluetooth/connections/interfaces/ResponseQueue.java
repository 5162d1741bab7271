/*
 * Queue contract for responses of type R: add, take next, count, clear.
 */
package com.peldavel.bluetooth.connections.interfaces;

public interface ResponseQueue<R> {

    int size();

    void queue(R r);

    R next();

    void clear();
}
