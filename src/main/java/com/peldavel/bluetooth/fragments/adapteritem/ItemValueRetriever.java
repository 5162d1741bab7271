package com.peldavel.bluetooth.fragments.adapteritem;

import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.jobs.data.Response;

/**
 * Reads a job response's request extras by fixed index: 1 action, 2 position, 3 progress, 4 max
 * progress, 5 source path, 6 destination. Positions and progress are parsed from strings, so a
 * non-numeric entry throws NumberFormatException. isFolder is not supported and always throws.
 */
public class ItemValueRetriever implements ValueRetriever {
    @Override
    public boolean isFolder(Response response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFrom(Response response) {
        return response.getRequest().extra.get(5);
    }

    @Override
    public boolean completed(Response response) {
        return response.getCode().equals("Job Done");
    }

    @Override
    public String getTo(Response response) {
        return response.getRequest().extra.get(6);
    }

    @Override
    public int getPos(Response response) {
        return Integer.parseInt(response.getRequest().extra.get(2));
    }

    @Override
    public String getAction(Response response) {
        return response.getRequest().extra.get(1);
    }

    @Override
    public int getProgress(Response response) {
        return Integer.parseInt(response.getRequest().extra.get(3));
    }

    @Override
    public int getMaxProgress(Response response) {
        return Integer.parseInt(response.getRequest().extra.get(4));
    }
}
