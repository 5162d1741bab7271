/*
 * A Response queue that collapses back-to-back Job Progress responses, so only the newest one
 * waits; other codes are queued as usual.
 */
package com.peldavel.bluetooth.fragments.util;

import com.peldavel.bluetooth.connections.BaseResponseQueue;
import com.peldavel.bluetooth.jobs.data.Response;

public class ResponseQueueImpl extends BaseResponseQueue<Response> {
    @Override
    public void queue(Response response) {
        Response lastResponse = responses.peekLast();
        // An empty queue gives a null lastCode, so nothing is removed.
        String lastCode = lastResponse == null ? null : lastResponse.getCode();
        String code = response.getCode();
        // Consecutive progress updates replace each other
        if (code.equals("Job Progress") && code.equals(lastCode)) responses.removeLast();

        super.queue(response);
    }
}
