package com.peldavel.bluetooth.jobs.senders.helpers;

import android.content.Context;

import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.BaseSender;

/*
** This is an helper class that handles data feeding for a single file send. The send jobs need
** a {@link BaseSender.DataSource}, and this class provides it.
 */
public class SingleFileSource implements BaseSender.DataSource {

    private Context context;
    private String path;

    public SingleFileSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPath(String path){
        this.path = path;
    }

    /**
     * index is ignored. The new extras are the path, the file's current size as text, and extra 1
     * of the incoming request, which must exist.
     */
    @Override
    public Request get(int index, Request request) {
        return RequestFactory.createExistRequest(request, true, new String[]{path
                ,Long.toString(FileUtil.getSize(path, context)), request.extra.get(1)});
    }

    @Override
    public void refresh() {
        // Refreshing only clears the path, so size() falls to 0.
        close();
    }

    @Override
    public void close() {
        path = null;
    }

    @Override
    public int size() {
        // Reports one item while a path is set, and none after close or refresh.
        return path == null ? 0 : 1;
    }
}
