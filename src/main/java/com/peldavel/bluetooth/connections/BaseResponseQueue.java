/*
 * FIFO queue of responses over a LinkedList: queue appends to the tail, and next removes the head,
 * returning null rather than throwing when the queue is empty.
 */
package com.peldavel.bluetooth.connections;

import com.peldavel.bluetooth.connections.interfaces.ResponseQueue;

import java.util.LinkedList;

public abstract class BaseResponseQueue<R> implements ResponseQueue<R> {

    protected LinkedList<R> responses = new LinkedList<>();

    @Override
    public void queue(R response) {
        responses.add(response);
    }

    @Override
    public R next() {
        return responses.poll();
    }

    @Override
    public int size() {
        return responses.size();
    }

    @Override
    public void clear() {
        responses.clear();
    }
}
