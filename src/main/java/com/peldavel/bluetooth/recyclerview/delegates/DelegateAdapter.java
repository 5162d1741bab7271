package com.peldavel.bluetooth.recyclerview.delegates;

import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;

/**
 * An adapter whose rows are made by delegates registered per view type. The lifecycle calls are
 * passed on to the delegates by those that keep them; by default they do nothing.
 */
public interface DelegateAdapter {

    /**
     * Registers each delegate under all of its view types.
     */
    void addDelegate(AdapterDelegate... delegate);

    /**
     * The delegate registered for viewType, or null.
     */
    AdapterDelegate getDelegate(int viewType);

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
