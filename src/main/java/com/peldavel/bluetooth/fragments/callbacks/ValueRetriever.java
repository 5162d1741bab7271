/*
 * Reads display values out of a Response: whether it completed, whether it is a folder, its from
 * and to strings, its action, its progress and maximum progress, and its position.
 */
package com.peldavel.bluetooth.fragments.callbacks;

import com.peldavel.bluetooth.jobs.data.Response;

public interface ValueRetriever {
    boolean completed(Response response);

    boolean isFolder(Response response);

    String getFrom(Response response);

    String getTo(Response response);

    String getAction(Response response);

    int getProgress(Response response);

    int getMaxProgress(Response response);

    int getPos(Response response);
}
