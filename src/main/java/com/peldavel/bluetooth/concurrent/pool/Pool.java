/*
 * Keyed store of jobs, in which find maps a job id back to its key.
 */
package com.peldavel.bluetooth.concurrent.pool;

import java.util.Collection;

public interface Pool<E> {

    Collection<E> values();

    E remove(int key);

    Integer find(int id);

    void put(int key, E job);

    void clear();
}
