/*
 * Builds Request objects for the job system. Each carries an id, an owner, a job id, a set of flag
 * bits and an ordered list of extra strings whose layout depends on the kind of request. Requests
 * derived from a Response or an earlier Request reuse its id and owner, while new ids come from
 * the manager returned by ConnectionManagerFactory. dispatchRequest and updateRequest hand
 * finished requests to that manager's DataSender. The shared ValueRetriever supplies the file path
 * that the rename, delete, move and download requests read from a response.
 */
package com.peldavel.bluetooth.Utility;

import android.content.Context;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.fragments.adapteritem.DataValueRetriever;
import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.fragments.util.PickInfo;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.interfaces.JobId;
import com.peldavel.bluetooth.jobs.senders.DataSender;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RequestFactory {

    private static ValueRetriever retriever = new DataValueRetriever();

    private RequestFactory() {
    }

    public static Request createRequest(int id, byte job, int owner, int... otherFlags) {
        // FLAG_REQUEST is always set, and each extra flag is ORed in, so a duplicate or zero flag
        // changes nothing.
        Request request = new Request(id, owner);
        request.jobId = job;
        request.flag = Request.FLAG_REQUEST;
        for (int flag : otherFlags)
            request.flag |= flag;
        return request;
    }

    public static Request createRequest(Context context, byte job, int owner, int... otherFlags) {
        int id = ConnectionManagerFactory.createManager(context).createId();
        return createRequest(id, job, owner, otherFlags);
    }

    public static Request createExistRequest(Request r, boolean inDownloads, String... extras) {
        Request request = new Request(r.id, r.owner);
        request.jobId = r.jobId;
        // Copies the id, owner and job but not the old flags, and adds FLAG_DOWNLOAD only for
        // inDownloads.
        request.flag = Request.FLAG_EXIST | Request.FLAG_REQUEST | (inDownloads ? Request.FLAG_DOWNLOAD : 0x0);
        request.extra = new ArrayList<>(Arrays.asList(extras));
        return request;
    }

    public static Request createAction(Request request, String action, String... extra) {
        Request r = new Request(request.id, request.owner);
        // The action string goes at extra index 0, followed by the given extras.
        r.flag = Request.FLAG_REQUEST | Request.FLAG_ACTION;
        r.jobId = request.jobId;
        r.extra = new ArrayList<>();
        r.extra.add(action);
        r.extra.addAll(Arrays.asList(extra));
        return r;
    }

    public static Request createUserRequest(Context context, int owner, String action, String... extras) {
        int id = ConnectionManagerFactory.createManager(context).createId();
        return createUserRequest(id, owner, action, extras);
    }

    public static Request createUserRequest(int id, int owner, String action, String... extras) {
        // The extra list holds the action first, then the extras in order.
        Request request = createRequest(id, JobId.USER, owner);
        request.extra = new ArrayList<>();
        request.extra.add(action);
        request.extra.addAll(Arrays.asList(extras));
        return request;
    }

    public static Request renameRequest(Response response, String name) {
        Request request = response.getRequest();
        ArrayList<String> extra = request.extra; //check whether the name is used as given
        // Fewer than three extras, or any text at index 2 other than true in any case, counts as
        // false. In that case the old file's extension is passed to FileUtil.appendExtension along
        // with the new name.
        boolean preserveExtension = extra.size() >= 3 && Boolean.parseBoolean(extra.get(2));
        File file = new File(getRetriever().getFrom(response)); //take file information
        String newName = !preserveExtension ? FileUtil.appendExtension(FileUtil.getExtension(file.getName()), name) : name; //format new name
        // The renamed file stays in the original parent folder. The extras are the position, the
        // old absolute path and the new absolute path.
        File newFile = new File(file.getParentFile(), newName); //generate new file
        return createUserRequest(request.id, request.owner, "ume.action.RENAME",
                Integer.toString(response.getPos()), file.getAbsolutePath(), newFile.getAbsolutePath());
    }

    public static Request deleteRequest(Response response) {
        Request request = response.getRequest();
        // The extras are the response position followed by the source path.
        return createUserRequest(request.id, request.owner, "ume.action.DELETE", Integer.toString(response.getPos()), retriever.getFrom(response));
    }

    public static Request moveCopyRequest(Response response, int cachePos, String from, PickInfo info) {
        Request request = response.getRequest();
        // The action text comes from the PickInfo. The extras are the cache position, the source
        // path, then the given from value.
        return createUserRequest(request.id, request.owner, info.getActionText(),
                Integer.toString(cachePos), retriever.getFrom(response), from);
    }

    public static Request cancelRequest(Response response) {
        return cancelRequest(response.getRequest());
    }

    public static Request cancelRequest(Request request) {
        // The id, job and owner are copied from the original request.
        return createRequest(request.id, request.jobId, request.owner, Request.FLAG_CANCEL);
    }

    public static Request addRequest(Response response) {
        Request request = response.getRequest();
        // Extra index 0 of the original request is added twice after the position, as two separate
        // extras.
        String name = request.extra.get(0);
        return createUserRequest(request.id, request.owner, "ume.action.ADD", Integer.toString(response.getPos()), name, name);
    }

    //downloads a single item
    public static Request downloadRequest(Response response) {
        Request request = response.getRequest();
        // Carries the response's position and source into a DOWNLOAD job with the same id and
        // owner.
        return downloadRequest(request.id, request.owner, response.getPos(), retriever.getFrom(response));
    }

    public static Request downloadRequest(int id, int owner, int pos, String from) {
        // Unlike user requests, the source comes before the position.
        Request request = createRequest(id, JobId.DOWNLOAD, owner, Request.FLAG_DOWNLOAD);
        request.extra = new ArrayList<>();
        request.extra.add(from);
        request.extra.add(Integer.toString(pos));
        return request;
    }

    public static boolean dispatchRequest(Request request, Context context) {
        DataSender sender = ConnectionManagerFactory.createManager(context).getSender();
        // A null request is dropped, but the return value only reports whether a sender exists, so
        // it can be true when nothing was sent.
        if (sender != null && request != null)
            sender.send(request);
        return sender != null;
    }

    public static void updateRequest(Context context, Request request) {
        DataSender sender = ConnectionManagerFactory.createManager(context).getSender();
        // Without a sender, the request is not stored anywhere.
        if (sender != null)
            sender.setPendingRequest(request);
    }

    public static ValueRetriever getRetriever() {
        return retriever;
    }
}
