/*
 * Reads values from a row's own request extras: the path at index 0 and the folder flag at index
 * 2, which is the layout createResponse builds. It has no destination, reports progress as 0 of 1,
 * and returns the response code where an action is asked for.
 */
package com.peldavel.bluetooth.fragments.adapteritem;

import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.jobs.data.Response;

import java.util.ArrayList;

public class DataValueRetriever implements ValueRetriever {
    @Override
    public boolean isFolder(Response response) {
        ArrayList<String> list = response.getRequest().extra;
        // Lists with two or fewer entries count as not a folder. Otherwise Boolean.parseBoolean
        // gives true only for "true", ignoring case.
        return list.size() > 2 && Boolean.parseBoolean(list.get(2));
    }

    @Override
    public String getFrom(Response response) {
        return response.getRequest().extra.get(0);
    }

    @Override
    public boolean completed(Response response) {
        return response.getCode().equals("Job Done");
    }

    @Override
    public String getTo(Response response) {
        return null;
    }

    @Override
    public int getPos(Response response) {
        return response.getPos();
    }

    @Override
    public String getAction(Response response) {
        return response.getCode();
    }

    @Override
    public int getProgress(Response response) {
        return 0;
    }

    @Override
    public int getMaxProgress(Response response) {
        return 1;
    }
}
