/*
 * A single shared output stream that discards every byte written to it. It is created lazily under
 * a lock and used wherever incoming data must be read but not stored.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import java.io.OutputStream;

public class StubOutputStream extends OutputStream {
    private static StubOutputStream output;

    private StubOutputStream() {
    }

    @Override
    public void write(int i)  {
        // do nothing
    }

    public static synchronized StubOutputStream getOutput() {
        if (output == null) {
            output = new StubOutputStream();
        }
        return output;
    }
}
