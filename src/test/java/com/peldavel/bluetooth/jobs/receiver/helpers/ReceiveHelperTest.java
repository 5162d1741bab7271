/*
 * Checks the frame format between the two helpers. SendHelper writes a 5000-byte download into an
 * in-memory buffer as several frames, then writes a bare action frame. The test then replays the
 * buffer in order: header parses each frame's fields, and ReceiveHelper reads the rest of the
 * frame. The checks cover the sequence numbers, the extra being carried on the first frame only, a
 * single onDataReceived with the whole file in the redirected download folder, and an action frame
 * whose empty extra reads back as null. The buffer must end with nothing left over.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.SendHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wire frames: what SendHelper writes, ReceiveHelper reads back. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveHelperTest {

    @Test
    public void aFileTravelsInFramesWithItsExtraOnTheFirstOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The connected peer's download folder.
        File downloads = new File(context.getFilesDir(), "peer/downloads");
        downloads.mkdirs();
        // Points StorageUtil's static download folder at a test folder before any receive, so the
        // file lands where the asserts look.
        ReflectionHelpers.setStaticField(StorageUtil.class, "download", downloads);
        byte[] data = new byte[5000];
        // Each byte is its index modulo 256, so chunks that arrive out of order or are lost fail
        // assertArrayEquals.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SendHelper sender = new SendHelper(null);
        sender.setOutput(new DataOutputStream(wire));
        // jobId and flag are set before setInput, which takes the request together with its stream
        // and its extra list.
        Request sent = new Request(41, 7);
        sent.jobId = 8;
        sent.flag = Request.FLAG_DOWNLOAD;
        sender.setInput(sent, new ByteArrayInputStream(data), new ArrayList<>(Arrays.asList("/sdcard/a.bin", "5000")));
        while (sender.send(sent)) {
            // 2048-byte chunks, then an empty one that ends the file
        }
        // A bare action frame: no payload, an empty extra.
        Request action = new Request(42, 7);
        action.flag = Request.FLAG_ACTION;
        // Written straight after the file's frames, so it is the next frame in the buffer.
        sender.sendNow(action);

        List<Response> received = new ArrayList<>();
        // Only onDataReceived matters here. It must fire once, and only when the file is complete.
        ReceiveHelper receiver = new ReceiveHelper(new ReceiveHelper.ReceiveListener() {
            public void onStartReceive(Request request) {
            }

            public void onReceive(long offset, long total) {
            }

            public void onReceiveCanceled(Request request) {
            }

            public void onDataReceived(Response response) {
                received.add(response);
                // whoever is told reads the whole file
                assertEquals(5000, new File(response.getFile().getPath()).length());
            }
        });
        // The receiver reads the same stream that header reads, so each frame's header and body
        // are taken in step.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        receiver.setInput(in);
        List<Integer> seqs = new ArrayList<>();
        boolean more = true;
        while (more) {
            // Each frame's header is parsed first and handed to the receiver, whose receive
            // returns true while more frames of this file follow.
            Request frame = header(in);
            seqs.add(frame.seq);
            receiver.setRequest(frame);
            more = receiver.receive(context);
            // Only the first frame carries the extra, so it is checked only there.
            if (frame.seq == 1) {
                assertEquals(Arrays.asList("/sdcard/a.bin", "5000"), frame.extra);
            }
        }
        // 5000 bytes make chunks of 2048 + 2048 + 904, plus the empty end frame, so the sequence
        // numbers run 1 to 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), seqs);
        assertEquals(1, received.size());
        assertEquals("Data ready", received.get(0).getCode());
        assertEquals(5000, received.get(0).getFile().getSize());
        // The file keeps the base name of the sender's path, /sdcard/a.bin, inside the download
        // folder.
        File file = new File(downloads, "a.bin");
        assertEquals(file.getAbsolutePath(), received.get(0).getFile().getPath());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        // The action frame follows the file. Its empty extra reads back as null rather than as an
        // empty list.
        Request bare = header(in);
        receiver.setRequest(bare);
        receiver.readExtra();
        assertEquals(42, bare.id);
        assertTrue(bare.hasFlag(Request.FLAG_ACTION));
        assertNull(bare.extra);
        // No bytes are left, so the two helpers agree on every frame's length.
        assertFalse(in.available() > 0);
    }

    /** Reads a frame's header as JobInputManager does. */
    private static Request header(DataInputStream in) throws Exception {
        // The field order has to match what SendHelper writes: int id, byte jobId, int flag, int
        // seq, then the int given as the Request's second argument.
        int id = in.readInt();
        byte jobId = in.readByte();
        int flag = in.readInt();
        int seq = in.readInt();
        Request request = new Request(id, in.readInt());
        request.jobId = jobId;
        request.flag = flag;
        request.seq = seq;
        return request;
    }
}
