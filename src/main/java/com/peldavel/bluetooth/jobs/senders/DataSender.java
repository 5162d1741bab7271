/*
 * Base job for sending over a data output stream through a SendHelper. execute routes on the
 * current request's flags: a peer request is sent unchanged, a cancel closes the helper's input
 * and reports it, and anything else goes to onSend, whose result decides whether the job runs
 * again. dispatchAction wraps a code and items into an action request built from the current
 * request, so a request must be set before it is used.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.concurrent.Job;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.SendHelper;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DataSender extends Job {

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_PAUSED = 3;
    /**
     * Volatile, so a change made on one thread is seen by the others; the state starts as idle.
     */
    private volatile int state = STATE_IDLE;
    private SendHelper helper;
    private DataOutputStream output;
    private Request request;
    private Request pendingRequest;

    public DataSender(Context context, SendHelper.SendListener listener) {
        super(context);
        helper = new SendHelper(listener);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOutput(DataOutputStream output) {
        this.output = output;
        helper.setOutput(output);
    }

    /**
     * Replacing the request resumes a paused sender, while an idle or active one keeps its state.
     */
    public void send(Request request) {
        this.request = request;
        if (getState() == STATE_PAUSED)
            setState(STATE_ACTIVE);
    }

    public DataOutputStream getOutput() {
        return output;
    }

    /**
     * Stores the request and always returns true.
     */
    public boolean setPendingRequest(Request pendingRequest) {
        this.pendingRequest = pendingRequest;
        return true;
    }

    public Request getPendingRequest() {
        return pendingRequest;
    }

    public Request getRequest() {
        return request;
    }

    public SendHelper getHelper() {
        return helper;
    }

    /**
     * Returns true only when onSend asks to run again. An IOException closes the helper's input
     * and ends the job with false.
     */
    @Override
    public boolean execute() {
        try {
            SendHelper helper = getHelper();
            Request request = getRequest();
            // A request for the peer is sent unchanged and a cancel request cancels; both end with false.
            // Otherwise onSend decides whether to run again.
            if (request.hasFlag(Request.FLAG_REQUEST)) {
                helper.sendNow(request);
            } else if (request.hasFlag(Request.FLAG_CANCEL)) {
                cancel();
            } else
                return onSend();
        } catch (IOException e) {
            e.printStackTrace();
            helper.closeInput();
        }
        return false;
    }

    /**
     * Drops the request, returns to idle and detaches the helper's output. The pending request and
     * this sender's own output field are kept.
     */
    @Override
    public void reset() {
        super.reset();
        request = null;
        state = STATE_IDLE;
        helper.setOutput(null);
    }

    protected boolean onSend() throws IOException {
        return false;
    }

    protected void cancel() throws IOException {
        helper.closeInput();
        dispatchAction("Canceled");
    }

    protected void dispatchAction(String code, String... items) throws IOException {
        getHelper().sendNow(RequestFactory.createAction(getRequest(), code, items));
    }
}
