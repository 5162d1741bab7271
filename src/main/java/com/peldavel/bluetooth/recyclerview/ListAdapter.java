package com.peldavel.bluetooth.recyclerview;

import java.util.Collection;

/**
 * All methods default to doing nothing. The add variants return -1, meaning nothing was added.
 */
public interface ListAdapter<D> {

    /**
     * replace item at index with data
     *
     * @param index
     * @param data
     */
    default void set(int index, D data) {

    }

    /**
     * add data to last position
     *
     * @param data
     */
    default int add(D data) {
        return -1;
    }

    /**
     * add data to index
     *
     * @param data
     */
    default int add(D data, int index) {
        return -1;
    }

    /**
     * add list of data
     *
     * @param dataList
     */
    default void set(Collection<D> dataList) {
    }
}
