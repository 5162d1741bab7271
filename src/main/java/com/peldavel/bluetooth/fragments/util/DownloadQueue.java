/*
 * A download update queue that keeps at most one pending ordinary update at the tail. The replaced
 * update is removed before the new one is queued.
 */
package com.peldavel.bluetooth.fragments.util;

import com.peldavel.bluetooth.connections.BaseResponseQueue;
import com.peldavel.bluetooth.room.entity.Download;

public class DownloadQueue extends BaseResponseQueue<Download> {
    @Override
    public void queue(Download download) {
        // peekLast gives null on an empty queue, and then nothing is removed.
        Download lastResponse = responses.peekLast();
        // Replace the pending update unless either one is in state 6
        if (lastResponse != null && download.getState() != 6 && lastResponse.getState() != 6)
            responses.removeLast();
        super.queue(download);
    }
}
