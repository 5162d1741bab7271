/*
 * Checks that a copy request already flagged as canceled, run through UserSender, produces exactly
 * one reply frame carrying the request's row and the reason. The sender writes into an in-memory
 * buffer. After a single execute, the test parses that buffer frame by frame and collects each
 * frame's string list, so an extra reply or a differently shaped frame fails the final comparison.
 */
package com.peldavel.bluetooth.jobs.senders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.jobs.data.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSenderTest {

    @Test
    public void aCanceledCopyIsAnsweredOnceWithTheRowAndTheReason() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File from = new File(context.getExternalFilesDir(null), "album");
        from.mkdirs();
        String to = new File(context.getExternalFilesDir(null), "copy").getPath();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        UserSender sender = new UserSender(context);
        sender.setOutput(new DataOutputStream(wire));
        // The cancel as the peer's receiver merges it: flag 1 cleared, 256 kept.
        Request copy = RequestFactory.createUserRequest(7, 3, "ume.action.COPY", "4", from.getPath(), to);
        copy.flag = Request.FLAG_CANCEL;
        sender.send(copy);
        // One execute must return false and must already have written the reply.
        assertFalse(sender.execute());

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        List<List<String>> answers = new ArrayList<>();
        // available() on a byte-array stream is the unread byte count, so the loop ends exactly at
        // the end of the buffer.
        while (in.available() > 0) {
            // The leading int and byte are read only to step past them.
            in.readInt();
            in.readByte();
            assertTrue(Request.FLAG_ACTION == (in.readInt() & Request.FLAG_ACTION));
            assertEquals(1, in.readInt());
            in.readInt();
            List<String> extra = new ArrayList<>();
            // A count precedes the strings, and each string is read with the two-byte length
            // prefix that writeUTF puts in front of it.
            for (int n = in.readInt(); n > 0; n--) {
                extra.add(in.readUTF());
            }
            answers.add(extra);
        }
        // Exactly one inner list means exactly one reply; the source path comes back in absolute
        // form, hence getAbsolutePath.
        assertEquals(Arrays.asList(Arrays.asList("Canceled", "ume.action.COPY", "4", "0", "1",
                from.getAbsolutePath(), to, "Canceled")), answers);
    }
}
