/*
 * Contract for anything that accepts a Job to run later.
 */
package com.peldavel.bluetooth.concurrent;

public interface JobScheduler {

    void schedule(Job job);
}
