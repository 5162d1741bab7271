/*
 * Writes requests to a DataOutputStream in a binary framing: a fixed header, then the extra
 * strings on the first packet only, then a length-prefixed chunk for streamed content. A stream
 * send starts with setInput, which resets the request's seq to 1. Each send call then reads up to
 * 2048 bytes and writes one packet, and a zero-length chunk marks the end. The listener is told at
 * the start, after each packet, at the end and on cancel. setOutput must be called before anything
 * is sent.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.util.Log;

import com.peldavel.bluetooth.jobs.data.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SendHelper {
    private static final String TAG = "SendHelper";
    private Info info;
    private DataOutputStream output;
    private SendListener listener;

    public SendHelper(SendListener listener) {
        this.listener = listener;
        info = new Info();
    }

    public void setOutput(DataOutputStream output) {
        this.output = output;
    }

    public void setInput(Request r, InputStream input, ArrayList<String> extra) {
        setInput(r, input, extra, 1);
    }

    public void setInput(Request r, InputStream input, ArrayList<String> extra, long size) {
        info.input = input;
        info.setExtra(extra);
        // Starting at 1 keeps the first send call from being refused.
        info.readCount = 1;
        info.written = 0;
        r.seq = 1;
        // The size is at least 1, so a reported size of 0 becomes 1.
        info.size = Math.max(1, size);
    }

    /**
     * The header is 17 bytes: int id, byte jobId, int flag, int seq, int owner.
     */
    private void writeHeader(Request r) throws IOException {
        output.writeInt(r.id);
        output.writeByte(r.jobId);
        output.writeInt(r.flag);
        output.writeInt(r.seq);
        output.writeInt(r.owner);
    }

    /**
     * The extra list goes only in the first packet: a count, then each string via writeUTF with
     * its 2-byte length prefix. A null list is written as count 0.
     */
    private void writeExtra(int seq, ArrayList<String> extra) throws IOException {
        if (seq == 1) {
            if (extra == null) {
                output.writeInt(0);
            } else {
                output.writeInt(extra.size());

                for (String e : extra) {
                    output.writeUTF(e);
                }
            }
        }
    }

    /**
     * Writes a header and, for seq 1, the extras, with no chunk length, for requests that carry no
     * stream.
     */
    public void sendNow(Request r) throws IOException {
        writeHeader(r);
        writeExtra(r.seq, r.extra);
        output.flush();
    }

    public boolean send(Request r) throws IOException {
        // After the end packet readCount is 0, so further calls return false without writing.
        if (info.readCount == 0)
            return false;
        // read returns -1 at the end, and max turns that into a zero-length chunk. A 5000-byte
        // file gives chunks of 2048, 2048, 904 and 0.
        info.readCount = Math.max(0, info.input.read(info.buffer));
        info.written += info.readCount;

        writeHeader(r);
        writeExtra(r.seq, info.extra);
        if (r.seq == 1 && listener != null) listener.onSendStart(r);
        output.writeInt(info.readCount);
        output.write(info.buffer, 0, info.readCount);
        // update seq
        r.seq += 1;

        if (listener != null) {
            listener.onSend(info.written, info.size);
        }

        // The zero-length packet is the last one: output is flushed, the input closed and the
        // listener told.
        if (info.readCount == 0) {
            output.flush();
            info.input.close();
            if (listener != null) listener.onSendEnd();
            Log.d(TAG, "sent file " + info.extra.get(0));
        }

        return true;
    }

    /**
     * Cancels a stream in progress; it does nothing if no input is set. onSendCancelled fires even
     * when close throws, but the state is reset only when close succeeds.
     */
    public void closeInput() {
        if (info.input == null) return;

        try {
            info.input.close();
            info.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listener != null)
            listener.onSendCancelled();
    }

    private static class Info {
        ArrayList<String> extra;
        InputStream input;
        byte[] buffer = new byte[2048];
        int readCount = 0;
        long written = 0;
        long size = 1;


        void reset() {
            written = 0;
            size = 1;
            readCount = 0;
            input = null;
            extra = null;
        }

        /**
         * The strings are copied into an owned list, so later changes to the caller's list do not
         * affect the packets.
         */
        void setExtra(List<String> extra) {
            if (this.extra == null)
                this.extra = new ArrayList<>(extra);
            else {
                this.extra.clear();
                this.extra.addAll(extra);
            }
        }
    }

    public interface SendListener {
        void onSend(long written, long size);

        void onSendStart(Request r);

        void onSendEnd();

        void onSendCancelled();
    }
}
