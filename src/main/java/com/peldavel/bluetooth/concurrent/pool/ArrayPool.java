/*
 * Pool backed by a SparseArray keyed by int slot. find scans the entries in order, compares each
 * job's getId with the given id, and returns that entry's key, or null when none matches.
 */
package com.peldavel.bluetooth.concurrent.pool;

import android.util.SparseArray;

import com.peldavel.bluetooth.concurrent.Job;

import java.util.Collection;

public class ArrayPool<J extends Job> implements Pool<J> {

    private SparseArray<J> jobs;

    public ArrayPool(int num) {
        jobs = new SparseArray<>(num);
    }

    @Override
    public Collection<J> values() {
        return null;
    }

    @Override
    public J remove(int key) {
        // get returns null for a missing key, so remove then returns null and delete changes
        // nothing.
        J job = jobs.get(key);
        jobs.delete(key);
        return job;
    }

    @Override
    public Integer find(int id) {
        for (int i = 0, size = jobs.size(); i < size; i++) {
            if (jobs.valueAt(i).getId() == id) {
                return jobs.keyAt(i);
            }
        }
        return null;
    }

    @Override
    public void put(int key, J job) {
        jobs.put(key, job);
    }

    @Override
    public void clear() {
        jobs.clear();
    }
}
