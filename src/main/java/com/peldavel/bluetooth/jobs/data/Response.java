/*
 * Carries the result of a request back to the listener that owns it, adding a result code, an
 * optional file and an action to the originating Request. Receivers build a Response with the
 * chained setters and hand it to deliver, which looks up the listener for the request's owner
 * through the connection manager and calls it. The class is also parcelable on top of its Data
 * base, writing its own fields after the base ones.
 */
package com.peldavel.bluetooth.jobs.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.recyclerview.item.Data;

public class Response extends Data {


    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
    private Request request;
    private String code;
    private FILE file;
    private String action;

    public Response(Request request) {
        this.request = request;
    }

    /**
     * Copies the file by path and the request through its copy constructor; the Data base starts
     * from its no-argument constructor instead of copying the source's base state.
     */
    public Response(Response response) {
        super();
        this.code = response.code;
        FILE file = response.getFile();
        this.file = (file == null ? null : new FILE(file.getPath()));
        Request request = response.getRequest();
        this.request = (request == null ? null : new Request(request));
        this.action = response.action;
    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before code, file,
     * request and action.
     */
    private Response(Parcel in) {
        super(in);
        code = in.readString();
        file = in.readParcelable(FILE.class.getClassLoader());
        request = in.readParcelable(Request.class.getClassLoader());
        action = in.readString();
    }

    /**
     * Needs a non-null request, since the owner id that picks the listener is read from it.
     */
    public static void deliver(Context context, Response response) {
        deliver(context, response, response.getRequest().owner);
    }

    /**
     * When no listener is registered for the id, the response is dropped without error; the Object
     * parameter lets callers deliver payloads other than Response.
     */
    public static void deliver(Context context, Object response, int id) {
        ResponseListener listener = ConnectionManagerFactory.createManager(context).getResponseListener(id);
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeParcelable(file, flags);
        dest.writeParcelable(request, flags);
        dest.writeString(action);
    }

    @Override
    public int getType() {
        // Without a file, the type comes from Data's own getType.
        return file == null ? super.getType() : file.getType();
    }

    public String getCode() {
        return code;
    }

    public Response setCode(String code) {
        this.code = code;
        return this;
    }

    public FILE getFile() {
        return file;
    }

    public Response setFile(FILE file) {
        this.file = file;
        return this;
    }

    public String getAction() {
        return action;
    }

    public Response setAction(String action) {
        this.action = action;
        return this;
    }

    public Request getRequest() {
        return request;
    }
}
