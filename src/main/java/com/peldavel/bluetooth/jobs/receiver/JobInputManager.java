/*
 * Reads a gzip-compressed frame stream from the connection socket and sends each frame to a
 * DataReceiver. Every frame starts with a header (id, job type, flags, sequence, owner). The id
 * finds an active receiver, or else one is taken from the idle pool or created for the job type.
 * The header is copied into that receiver's Request before its execute runs. A receiver whose
 * execute returns false is reset, pooled and unbound. The loop ends only on an IOException, which
 * resets every active receiver.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.peldavel.bluetooth.Utility.CrashManager;
import com.peldavel.bluetooth.concurrent.pool.CachePool;
import com.peldavel.bluetooth.concurrent.pool.Pool;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.interfaces.JobId;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class JobInputManager extends DataReceiver implements CrashManager.CrashListener {

    private static final String TAG = "JobInputManager";
    /**
     * Frame id to the receiver currently handling it; a receiver stays here across frames while
     * its execute returns true.
     */
    private SparseArray<DataReceiver> jobs = new SparseArray<>();
    private Pool<DataReceiver> pool = new CachePool<>(20);

    public JobInputManager(Context context) {
        super(context, null);
    }

    @Override
    public boolean execute() {
        // Registering lets a crash trigger reset; reset removes the registration again.
        CrashManager.attach().addListener(this);
        try {
            // Every installed receiver shares this one stream, so each frame's body must be fully
            // read before the next header.
            DataInputStream in = new DataInputStream(new GZIPInputStream(ConnectionManagerFactory.createManager(getContext()).getSocket().getInputStream()));
            setInput(in);
            while (true) {
                // each frame starts with id, job type, flags, sequence and owner
                int id = in.readInt();
                byte jobId = in.readByte();
                int flag = in.readInt();
                int seq = in.readInt();
                int owner = in.readInt();
                DataReceiver job = jobs.get(id);
                if (job == null) {
                    // Before creating a new receiver, the pool is searched by job type for an idle
                    // one to reuse.
                    Integer index = pool.find(jobId);
                    if (index != null) {
                        job = pool.remove(index);
                        installJob(job, id, jobId, owner, in);
                    }
                }
                if (job == null) {
                    job = createJob(jobId);
                    // An unknown job type gets no receiver, and the loop goes straight to the next
                    // read.
                    if (job == null)
                        continue;
                    else
                        installJob(job, id, jobId, owner, in);
                }
                // Flags, seq and jobId are refreshed on every frame, but the owner is set only
                // when the receiver is installed.
                Request request = job.getHelper().getRequest();
                request.jobId = jobId;
                request.flag = flag;
                request.seq = seq;
                // False means the receiver is finished with this id.
                if (!job.execute()) {
                    job.reset();
                    pool.put(id, job);
                    jobs.remove(id);
                }
            }
        } catch (IOException e) {
            // Resets all active receivers before reporting failure.
            reset();
            e.printStackTrace();
            Log.d(TAG, "execute failed with " + e.getMessage());
            return false;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Resets every receiver still bound to an id, then empties the map.
        for (int i = 0, count = jobs.size(); i < count; i++) {
            DataReceiver job = jobs.valueAt(i);
            job.reset();
        }
        jobs.clear();
        CrashManager.attach().removeListener(this);
    }

    /**
     * Gives the receiver the shared stream and a fresh Request for this id and owner, then binds
     * it under the id.
     */
    private void installJob(DataReceiver job, int id, byte jobId, int owner, DataInputStream in) {
        job.setInput(in);
        job.setRequest(new Request(id, owner));
        job.setId(jobId);
        jobs.put(id, job);
    }

    /**
     * IMAGE, VIDEO, AUDIO and FILE all share FileReceiver; any other code returns null.
     */
    private DataReceiver createJob(byte jobId) {
        DataReceiver job;
        switch (jobId) {
            case JobId.IMAGE:
            case JobId.VIDEO:
            case JobId.AUDIO:
            case JobId.FILE:
                job = new FileReceiver(getContext());
                break;
            case JobId.USER:
                job = new UserReceiver(getContext());
                break;
            case JobId.CONTACT:
                job = new ContactReceiver(getContext());
                break;
            case JobId.DOWNLOAD:
                job = new DownloadReceiver(getContext());
                break;
            default:
                job = null;
        }
        return job;
    }

    @Override
    public void onAppCrashed() {
        reset();
    }
}
