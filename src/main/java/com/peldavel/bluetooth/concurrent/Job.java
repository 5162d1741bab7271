/*
 * Base for work posted to a scheduler: run() calls execute() and, if that returns true, schedules
 * the same instance again on the scheduler attached through setJobScheduler. Each scheduler
 * attaches itself just before posting the job.
 */
package com.peldavel.bluetooth.concurrent;

import android.content.Context;

public abstract class Job implements Runnable {

    private int id = -1;
    private Context context;
    private JobScheduler scheduler;

    public Job(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public final void run() {
        boolean reschedule = execute();
        if (reschedule) {
            scheduler.schedule(this);
        }
    }

    public abstract boolean execute();

    public final void setJobScheduler(JobScheduler scheduler) {
        // Attaching the same scheduler again passes, so every reschedule can call this; only a
        // different scheduler throws.
        if (this.scheduler != null && scheduler != this.scheduler) {
            throw new IllegalStateException(getClass().getSimpleName() + " cannot be attached to another scheduler");
        }
        this.scheduler = scheduler;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    protected Context getContext() {
        return context;
    }

    public void reset() {
    }
}
