/*
 * Reads one file from a data stream over a series of receive calls, each call handling one
 * sequence step of the same request. The first step (seq 1) reads the extra list, opens the target
 * file and reports the start. Each step then reads an int length followed by that many bytes into
 * the file, and a zero length ends the transfer. The caller sets the request and input before
 * calling receive, and Info carries the open output, file, expected size and running total between
 * calls.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import android.content.Context;
import android.util.Log;

import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ReceiveHelper {
    private static final String TAG = "ReceiveHelper";

    private Info info = new Info();

    private Request request;
    private DataInputStream input;
    private ReceiveListener listener;

    public ReceiveHelper(ReceiveListener listener) {
        this.listener = listener;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void setInput(DataInputStream input) {
        this.input = input;
    }

    public DataInputStream getInput() {
        return input;
    }

    /**
     * The wire format is an int count followed by that many UTF strings. A count of 0 sets extra
     * to null. Steps other than seq 1 read nothing here.
     */
    public void readExtra() throws IOException {
        if (request.seq == 1) {
            int c = input.readInt();
            request.extra = c == 0 ? null : new ArrayList<>(c);
            while (c > 0 && request.extra.size() < c)
                request.extra.add(input.readUTF());
        }
    }

    /**
     * Returns true while more chunks are expected, and false once the zero-length chunk has been
     * handled and the transfer closed.
     */
    public boolean receive(Context context) throws IOException {
        readExtra();
        int read = input.readInt();

        if (request.seq == 1) {
            // extra[0] supplies the file name and extra[1] the expected size as a decimal string.
            info.file = createFile(context, FileUtil.getName(request.extra.get(0)));
            info.size = Long.parseLong(request.extra.get(1));
            info.read = 0;
            try {
                // A zero-length first chunk means the file is empty, so the discarding stub is
                // used instead of opening a file stream.
                info.output = read == 0 ? StubOutputStream.getOutput() : new BufferedOutputStream(new FileOutputStream(info.file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                info.output = StubOutputStream.getOutput();
                Request r = RequestFactory.cancelRequest(new Response(request));
                RequestFactory.dispatchRequest(r, context);
            }
            Log.d(TAG, "receiving " + info.file.getName());
            if (listener != null)
                listener.onStartReceive(new Request(request));
        }
        // The chunk is counted before its bytes are read, so listeners see the total this chunk
        // will reach.
        info.read += read;

        if (read == 0) {
            // EOF: the file is written out before anyone is told of it; a failed write throws.
            info.output.flush();
            if (listener != null) {
                FILE f = new FILE(info.file.getAbsolutePath());
                f.setSize(info.size);
                listener.onDataReceived(new Response(new Request(request)).setCode("Data ready").setFile(f));
            }
            Log.d(TAG, "received " + info.file.getName());
            // close clears the file and output, so the next transfer has to begin again at seq 1.
            close();
            return false;
        }

        if (listener != null)
            listener.onReceive(info.read, info.size);

        // Bytes are copied one at a time. If the input ends early, readByte throws EOFException.
        for (; read > 0; read--) {
            info.output.write(input.readByte());
        }
        return true;
    }

    private File createFile(Context context, String name) {
        return StorageUtil.getFile(context, request.hasFlag(Request.FLAG_DOWNLOAD), name);
    }

    /**
     * The partial file is deleted, and the listener notified, only while a transfer is open; the
     * output is closed in either case.
     */
    public void cancel() {
        if (info.file != null) {
            info.file.delete();
            if (listener != null)
                listener.onReceiveCanceled(getRequest());
        }
        close();
    }

    public void close() {
        if (info.output != null) {
            // The stream is closed even when its flush fails.
            try (OutputStream output = info.output) {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null file marks that no transfer is open, which cancel checks.
        info.file = null;
        info.output = null;
    }

    /**
     * This is an unchecked cast: the caller picks the listener type, and a wrong choice fails with
     * ClassCastException where the result is used.
     */
    public <L extends ReceiveListener> L getListener() {
        return (L) listener;
    }

    /**
     * Per-transfer state: size is the announced total, and read counts the bytes so far.
     */
    private static class Info {
        OutputStream output;
        File file;
        long size;
        long read;
    }

    public interface ReceiveListener {
        void onStartReceive(Request request);

        void onReceive(long currentOffset, long expectedTotalSize);

        void onReceiveCanceled(Request request);

        void onDataReceived(Response data);
    }
}
