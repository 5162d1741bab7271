/*
 * Base job for handling one incoming frame: ReceiveHelper owns the input stream and the current
 * Request, and execute routes the request by its flags. Subclasses take part through willHandle,
 * which claims request frames, and onReceive, which does the body work. A true return from execute
 * keeps the receiver bound to its frame id, while false lets JobInputManager reset and pool it.
 */
package com.peldavel.bluetooth.jobs.receiver;

import android.content.Context;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.concurrent.Job;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.receiver.helpers.ReceiveHelper;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class DataReceiver extends Job {

    private static final String TAG = "DataReceiver";
    private ReceiveHelper helper;

    public DataReceiver(Context context, ReceiveHelper.ReceiveListener listener) {
        super(context);
        this.helper = new ReceiveHelper(listener);
    }

    public void setInput(DataInputStream stream) {
        helper.setInput(stream);
    }

    public void setRequest(Request request) {
        helper.setRequest(request);
    }

    public ReceiveHelper getHelper() {
        return helper;
    }

    /**
     * Needs setRequest to have been called first, because the request's flags are read right away.
     */
    @Override
    public boolean execute() {
        ReceiveHelper helper = getHelper();
        Request request = helper.getRequest();
        try {
            // Action frames carry a status code as extras[0], which goes straight to the owner;
            // the branch then ends with false, so the job is released.
            if (request.hasFlag(Request.FLAG_ACTION)) {
                request.clearFlag(Request.FLAG_REQUEST);
                helper.readExtra();
                String code = request.extra.get(0);
                Response.deliver(getContext(), new Response(request).setCode(code));
                // A canceled code also stops the helper's work in progress.
                if (code.equals(Request.CODE_CANCELED))
                    helper.cancel();
            } else {
                // willHandle lets a subclass keep request frames; FileReceiver claims flag 9
                // (REQUEST | EXIST), for example.
                if (request.hasFlag(Request.FLAG_REQUEST)) {
                    boolean handled = willHandle(request);
                    if (!handled) {
                        helper.readExtra();
                        request.clearFlag(Request.FLAG_REQUEST);
                        // With FLAG_CANCEL set, the existing request is updated instead of being
                        // sent as a new one.
                        if (request.hasFlag(Request.FLAG_CANCEL))
                            RequestFactory.updateRequest(getContext(), request);
                        else
                            RequestFactory.dispatchRequest(request, getContext());
                    } else
                        return onReceive();
                } else {
                    return onReceive();
                }
            }
        } catch (IOException e) {
            // An I/O failure falls through to return false, so the receiver is released like a
            // finished one.
            e.printStackTrace();
        }
        return false;
    }

    protected boolean onReceive() throws IOException {
        return false;
    }

    protected boolean willHandle(Request request) {
        return false;
    }

    /**
     * Clears the helper's input and request, so setInput and setRequest must be called again
     * before the next execute, as installJob does.
     */
    @Override
    public void reset() {
        super.reset();
        helper.cancel();
        helper.setInput(null);
        helper.setRequest(null);
    }
}
