/*
 * Handler on the inbound thread's Looper that attaches itself to each job and posts the job there.
 */
package com.peldavel.bluetooth.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

public class JobSchedulerInput extends Handler implements JobScheduler {

    JobSchedulerInput(HandlerThread thread) {
        super(thread.getLooper());
    }

    @Override
    public void schedule(Job job) {
        job.setJobScheduler(this);
        post(job);
    }
}
