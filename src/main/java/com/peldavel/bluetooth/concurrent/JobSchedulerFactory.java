/*
 * Lazily builds two process-wide schedulers, one inbound and one outbound. Each runs on its own
 * started max-priority HandlerThread, and synchronized getters make the first call create it and
 * later calls return the same instance.
 */
package com.peldavel.bluetooth.concurrent;

import android.os.HandlerThread;

public class JobSchedulerFactory {

    private static JobScheduler inBoundJobScheduler, outBoundJobScheduler;

    public static synchronized JobScheduler outboundScheduler() {
        if (outBoundJobScheduler == null) {
            outBoundJobScheduler = new JobSchedulerOutput(createThread("OutBoundJobManager"));
        }
        return outBoundJobScheduler;
    }

    public static synchronized JobScheduler inBoundScheduler() {
        if (inBoundJobScheduler == null) {
            inBoundJobScheduler = new JobSchedulerInput(createThread("InBoundJobManager"));
        }
        return inBoundJobScheduler;
    }

    private static HandlerThread createThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.setPriority(Thread.MAX_PRIORITY);
        // Started before returning, because the scheduler constructor asks the thread for its
        // Looper.
        thread.start();
        return thread;
    }

}
