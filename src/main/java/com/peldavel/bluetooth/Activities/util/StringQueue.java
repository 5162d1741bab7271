/*
 * Holds at most one string response: queue replaces the stored value, next returns it without
 * removing it, and size reports 0 or 1, with a queued null counting as empty.
 */
package com.peldavel.bluetooth.Activities.util;

import com.peldavel.bluetooth.connections.interfaces.ResponseQueue;

public class StringQueue implements ResponseQueue<String> {
    private String item;

    @Override
    public void queue(String val) {
        item = val;
    }

    @Override
    public String next() {
        return item;
    }

    @Override
    public int size() {
        return item == null? 0 : 1;
    }

    @Override
    public void clear() {
        item = null;
    }
}
