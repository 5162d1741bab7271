/*
 * Pool backed by an LruCache that holds at most num entries, so a put beyond that evicts the least
 * recently used job. find walks a snapshot copy and returns the key whose job's getId matches, or
 * null.
 */
package com.peldavel.bluetooth.concurrent.pool;

import android.util.LruCache;

import com.peldavel.bluetooth.concurrent.Job;

import java.util.Collection;
import java.util.Map;

public class CachePool<J extends Job> implements Pool<J> {

    private LruCache<Integer, J> jobs;

    public CachePool(int num) {
        jobs = new LruCache<>(num);
    }

    @Override
    public Collection<J> values() {
        return jobs.snapshot().values();
    }

    @Override
    public void clear() {
        jobs.evictAll();
    }

    @Override
    public synchronized J remove(int key) {
        return jobs.remove(key);
    }

    @Override
    public synchronized Integer find(int id) {
        // Iterating a snapshot leaves the cache's access order untouched.
        Map<Integer, J> map = jobs.snapshot();
        for (Integer key : map.keySet()) {
            if (map.get(key).getId() == id) {
                return key;
            }
        }
        return null;
    }

    @Override
    public synchronized void put(int key, J job) {
        jobs.put(key, job);
    }
}
