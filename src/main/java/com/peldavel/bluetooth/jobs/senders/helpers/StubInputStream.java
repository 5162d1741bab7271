/*
 * A shared InputStream that is always at its end: read returns -1 on every call, so any reader
 * sees an empty stream at once.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import java.io.InputStream;

public class StubInputStream extends InputStream {

    private static StubInputStream input;
    private StubInputStream(){}

    public static synchronized StubInputStream getInput(){
        if(input == null){
            input = new StubInputStream();
        }

        return input;
    }

    @Override
    public int read() {
        return -1;
    }
}
