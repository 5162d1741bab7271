package com.peldavel.bluetooth.recyclerview;

import android.view.MenuItem;
import android.view.View;

/**
 * All callbacks default to no-ops, so a listener overrides only the events it needs and the
 * adapter can call any of them.
 */
public interface AdapterItemListener<D> {

    /**
     * an item clicked
     *
     * @param position
     * @param data
     * @param view
     */
    default void onAdapterItemClicked(int position, D data, View view) {
    }

    /**
     * over flow or context  menu clicked
     *
     * @param position
     * @param data
     * @param item
     */
    default void onAdapterItemMenuClicked(int position, D data, MenuItem item) {
    }

    /**
     * adapter data changed
     *
     * @param size new size
     */
    default void onAdapterDataChanged(int size) {
    }
}
