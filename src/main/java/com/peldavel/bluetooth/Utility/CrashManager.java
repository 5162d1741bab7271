/*
 * Replaces the process-wide default uncaught exception handler on the first attach and keeps the
 * previous handler so it can pass crashes on. When a thread dies, registered CrashListeners are
 * told only for the first crash. The exception then goes to the previous handler, or, if there was
 * none, is logged before the process is killed.
 */
package com.peldavel.bluetooth.Utility;

import android.os.Process;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashManager implements Thread.UncaughtExceptionHandler {
    private static CrashManager crashManager;
    private HashSet<CrashListener> listeners = new HashSet<>();
    private Thread.UncaughtExceptionHandler handler;
    private final AtomicBoolean crashed = new AtomicBoolean();
    private static final String TAG = "CrashManager";

    private CrashManager() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call installs the handler, and later calls return the same instance.
     */
    public static synchronized CrashManager attach() {
        if (crashManager == null) {
            crashManager = new CrashManager();
        }
        return crashManager;
    }

    public synchronized void addListener(CrashListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(CrashListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // compareAndSet lets just one crash notify listeners, even when several threads fail
            // at once.
            if (crashed.compareAndSet(false, true)) {
                Iterator<CrashListener> iterator;
                synchronized (this) {
                    // Copying under the lock lets listeners run without it held, so they can add
                    // or remove listeners without a ConcurrentModificationException.
                    iterator = new LinkedList<>(listeners).iterator();
                }
                while (iterator.hasNext()) {
                    CrashListener listener = iterator.next();
                    listener.onAppCrashed();
                }
            }
        } finally {
            // Running in finally means the previous handler still gets the exception when a
            // listener throws.
            if (handler != null) {
                handler.uncaughtException(t, e);
            } else {
                Log.e(TAG, "FATAL:", e);
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }
    }


    public interface CrashListener {
        void onAppCrashed();
    }
}
