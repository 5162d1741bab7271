/*
 * Buffers responses for one owner id and delivers them on the main thread to a listener bound to a
 * lifecycle, but only while that lifecycle is started. Builder.attach looks up the handler stored
 * under the owner in the shared ConnectionManager, creates and registers one if none exists, then
 * binds the builder's lifecycle and listener to it, so a recreated screen gets the buffered
 * responses. onResponse queues each response and posts a dispatch when started, and onStart posts
 * one dispatch per queued response. A passed handshake clears the queue.
 */
package com.peldavel.bluetooth.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.UiThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.connections.interfaces.ResponseQueue;

import ume.Assert.Assert;

public class ResponseHandler extends BroadcastReceiver implements LifecycleObserver, ResponseListener<Object> {

    private ResponseQueue queue;
    private volatile boolean stopped;
    private Lifecycle lifecycle;
    private ResponseListener listener;
    /**
     * Handler() binds to the calling thread's Looper, hence the UiThread constructor; dispatched
     * tasks run on that thread.
     */
    private Handler handler = new Handler();

    @UiThread
    private ResponseHandler(Builder builder) {
        stopped = true;
        try {
            // The queue class is instantiated reflectively, so it needs an accessible no-argument
            // constructor; failures surface as IllegalArgumentException.
            queue = builder.queue.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException(e);
        }

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(builder.context);
        // Only the handshake action is registered, so onReceive does not check the action.
        manager.registerReceiver(this, new IntentFilter("ume.action.HANDSHAKE_PASSED"));
    }

    public void attach(Builder builder) {
        lifecycle = builder.lifecycle;
        listener = builder.listener;
        lifecycle.addObserver(this);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        queue.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    synchronized public void onStart() {
        stopped = false;
        // One dispatch per response queued at start; each posted task takes one response from the
        // head.
        for (int i = 0, size = queue.size(); i < size; i++) {
            dispatch();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        stopped = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Listener and lifecycle are dropped, but the handler and its queue stay stored in the
        // manager under the owner, ready for the next attach.
        lifecycle.removeObserver(this);
        lifecycle = null;
        listener = null;
    }

    @Override
    public synchronized void onResponse(Object response) {
        queue.queue(response);
        if (!stopped) {
            dispatch();
        }
    }

    private void dispatch() {
        handler.post(() -> {
            Log.i("handler", "dispatch: ");
            // Checked again inside the task, because the lifecycle may stop between posting and
            // running; the response then stays queued for the next onStart.
            if (stopped) return;

            synchronized (ResponseHandler.this) {
                Object response = queue.next();
                // Null when the queue was emptied, for example by a handshake, after the task was
                // posted.
                if (response != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private Lifecycle lifecycle;
        /**
         * Key under which the handler is stored in the ConnectionManager; it is 0 if never set.
         */
        private int owner;
        private Class<? extends ResponseQueue> queue;
        private ResponseListener listener;

        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder setOwner(int owner) {
            this.owner = owner;
            return this;
        }

        public Builder setQueue(Class<? extends ResponseQueue> queue) {
            this.queue = queue;
            return this;
        }

        public Builder setListener(ResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public ResponseHandler attach() {
            Assert.assertTrue("Context can't be null", context != null);
            Assert.assertTrue("Lifecycle can't be null", lifecycle != null);
            Assert.assertTrue("ResponseQue can't be null", queue != null);
            Assert.assertTrue("ResponseListener can't be null", listener != null);

            ConnectionManager manager = ConnectionManagerFactory.createManager(context);
            ResponseHandler responseHandler = manager.getResponseListener(owner);
            // When a handler already exists, its queue is kept and this builder's queue class is
            // ignored.
            if (responseHandler == null) {
                responseHandler = new ResponseHandler(this);
                manager.addResponseListener(owner, responseHandler);
            }
            responseHandler.attach(this);
            return responseHandler;
        }
    }
}
