/*
 * Lifecycle observer whose onStart and onStop run on the owner's ON_START and ON_STOP events,
 * while onDestroy runs on ON_DESTROY and does nothing unless overridden.
 */
package com.peldavel.bluetooth.Interfaces;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface ObjectLifeCycle extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void onDestroy(){}
}
