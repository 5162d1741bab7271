package ume.loaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;

/**
 * Produces results for one host and id. It outlives configuration changes of its host, keeps its
 * results in a DataStore while the host is not started and hands them over once it is.
 */
public abstract class LifeCycleLoader<D> {

    private final DataStore<D> store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Lifecycle lifecycle;
    private LoaderResultCallback<D> callback;

    private final LifecycleEventObserver observer = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                // Posted, so no result reaches the host from inside getLoader or onStart.
                handler.post(LifeCycleLoader.this::dispatch);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // The host instance is gone; results are kept until the next one attaches.
                detach();
            }
        }
    };

    /**
     * Keeps every result until it is dispatched, in order.
     */
    public LifeCycleLoader() {
        this(new QueueDataStore<D>());
    }

    public LifeCycleLoader(DataStore<D> store) {
        this.store = store;
    }

    /**
     * The application context: the loader outlives its host.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Called once, when the loader is created for its host.
     */
    protected void attachedToHost() {
    }

    /**
     * Called once, when the host is destroyed for good.
     */
    protected void onDestroy() {
    }

    /**
     * Stores the result and hands it over at once if the host is started.
     */
    protected void deliverResult(D result, int reason) {
        store.store(result, reason);
        dispatch();
    }

    void install(Context context) {
        this.context = context.getApplicationContext();
        attachedToHost();
    }

    void attach(LifecycleOwner host, LoaderResultCallback<D> callback) {
        detach();
        this.callback = callback;
        lifecycle = host.getLifecycle();
        lifecycle.addObserver(observer);
    }

    void destroy() {
        detach();
        onDestroy();
    }

    private void detach() {
        if (lifecycle != null) {
            lifecycle.removeObserver(observer);
        }
        lifecycle = null;
        callback = null;
    }

    private void dispatch() {
        // Checked on every step: the host may stop or go away while handling a result.
        while (callback != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                && store.hasData()) {
            store.dispatch(callback);
        }
    }

    /**
     * Holds results while the host cannot take them. dispatch hands at least one over.
     */
    public interface DataStore<D> {
        void store(D data, int reason);

        void store(Exception error, int reason);

        boolean hasData();

        void dispatch(LoaderResultCallback<D> callback);
    }

    public interface LoaderResultCallback<D> {
        LifeCycleLoader<D> createLifeCycleLoader(int id, Bundle args);

        void onResultReady(D data, int reason);

        void OnError(Exception error, int id);
    }

    private static class QueueDataStore<D> implements DataStore<D> {
        private final ArrayDeque<Entry<D>> entries = new ArrayDeque<>();

        @Override
        public void store(D data, int reason) {
            entries.add(new Entry<>(data, null, reason));
        }

        @Override
        public void store(Exception error, int reason) {
            entries.add(new Entry<D>(null, error, reason));
        }

        @Override
        public boolean hasData() {
            return !entries.isEmpty();
        }

        @Override
        public void dispatch(LoaderResultCallback<D> callback) {
            Entry<D> entry = entries.poll();
            if (entry.error != null) {
                callback.OnError(entry.error, entry.reason);
            } else {
                callback.onResultReady(entry.data, entry.reason);
            }
        }
    }

    private static class Entry<D> {
        final D data;
        final Exception error;
        final int reason;

        Entry(D data, Exception error, int reason) {
            this.data = data;
            this.error = error;
            this.reason = reason;
        }
    }
}
