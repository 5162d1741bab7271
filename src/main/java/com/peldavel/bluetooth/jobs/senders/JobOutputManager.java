package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;

import com.peldavel.bluetooth.concurrent.JobSchedulerFactory;
import com.peldavel.bluetooth.concurrent.pool.CachePool;
import com.peldavel.bluetooth.concurrent.pool.Pool;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.interfaces.JobId;

import java.util.ArrayList;

/**
 * Class to manage multiple jobs simultaneously.
 */
public class JobOutputManager extends DataSender {
    private static final String TAG = "JobOutputManager";
    private int poolId;
    private int index = 0;
    private ArrayList<DataSender> senders = new ArrayList<>(10);
    private Pool<DataSender> pool = new CachePool<>(20);

    public JobOutputManager(Context context) {
        super(context, null);
    }


    @Override
    public synchronized void send(Request request) {
        // find a sender that matches the remote jobId.
        DataSender sender = null;
        Integer pooled = pool.find(request.jobId);
        if (pooled != null)
            sender = pool.remove(pooled);
        if (sender == null)
            sender = createJob(request);

        // tag sender with the request's jobId
        sender.setId(request.jobId);
        sender.send(request);
        sender.setOutput(getOutput());

        // add sender to list of current scheduled jobs
        senders.add(sender);

        // reschedule the manager if it had yielded
        if (getState() == STATE_IDLE) {
            setState(STATE_ACTIVE);
            JobSchedulerFactory.outboundScheduler().schedule(this);
        }
    }

    @Override
    public synchronized boolean setPendingRequest(Request request) {
        // dispatch pending request if matches an existing running request
        for (DataSender sender : senders) {
            if (sender.getRequest().id == request.id)
                return sender.setPendingRequest(request);
        }
        return false;
    }

    @Override
    public synchronized void reset() {
        super.reset();
        for (DataSender sender : senders) {
            sender.reset();
        }
        senders.clear();
        for (DataSender sender : pool.values()) {
            sender.reset();
        }
        pool.clear();
    }

    @Override
    public boolean execute() {
        try {
            // pick the current sender in round-robin order
            DataSender sender;
            Request pending;

            // take the pending request under the lock that setPendingRequest holds, so a newer one
            // set meanwhile is not cleared unmerged
            synchronized (this) {
                sender = senders.get(index);
                pending = sender.getPendingRequest();
                sender.setPendingRequest(null);
            }

            // merge the pending request into the sender
            if (pending != null) {
                mergeRequest(sender, pending);
            }

            if (sender.getState() != STATE_PAUSED) {
                // move sender from scheduled to pooled if it's complete
                if (!sender.execute()) {
                    synchronized (this) {
                        sender.reset();
                        senders.remove(index);
                        pool.put(poolId++, sender);
                    }
                }
            }
        } catch (Exception e) {
            ConnectionManager manager = ConnectionManagerFactory.createManager(getContext());
            if (manager.isConnected())
                manager.closeConnection();
            e.printStackTrace();
        }

        // share time and increment index
        synchronized (this) {
            // move index to next sender in a round-robin fashion
            int count = senders.size();
            index = Math.min(count, index + 1) % Math.max(1, count);

            // yield if nothing is left to do, or continue running
            setState(count == 0 ? STATE_IDLE : STATE_ACTIVE);
        }
        return getState() == STATE_ACTIVE;
    }

    private DataSender createJob(Request request) {
        switch (request.jobId) {
            case JobId.DOWNLOAD:
                return new SingleFileSender(getContext());
            case JobId.IMAGE:
                return new ImageSender(getContext());
            case JobId.VIDEO:
                return new VideoSender(getContext());
            case JobId.AUDIO:
                return new AudioSender(getContext());
            case JobId.FILE:
                return new FileSender(getContext());
            case JobId.USER:
                return new UserSender(getContext());
            case JobId.CONTACT:
                return new ContactSender(getContext());
            default:
                throw new IllegalStateException("unknown jobid[" + request.jobId + "]");
        }
    }

    private void mergeRequest(DataSender sender, Request request) {
        Request current = sender.getRequest();

        // override flag if the new one is set
        current.flag = request.flag != 0 ? request.flag : current.flag;

        // override extra if the new one is set
        current.extra = request.extra != null ? request.extra : current.extra;

        // send request to sender
        sender.send(current);
    }

}
