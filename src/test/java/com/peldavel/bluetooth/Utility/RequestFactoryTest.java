/*
 * Checks the Request objects RequestFactory builds, one kind at a time, and the bit helpers on
 * Request. Requests derived from list keep its id and owner. Each factory result asserted here
 * carries FLAG_REQUEST, ORed with its kind's flag where it has one.
 */
package com.peldavel.bluetooth.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavel.bluetooth.jobs.data.Request;

import org.junit.Test;

import java.util.Arrays;

/** The flags each kind of request carries on the wire, and how they are tested and cleared. */
public class RequestFactoryTest {

    @Test
    public void requestsCarryTheirFlags() {
        // The flag passed in is ORed onto FLAG_REQUEST, and the byte argument 2 comes back as
        // jobId.
        Request list = RequestFactory.createRequest(3, (byte) 2, 9, Request.FLAG_COUNT);
        assertEquals(Request.FLAG_REQUEST | Request.FLAG_COUNT, list.flag);
        assertEquals(2, list.jobId);

        Request exist = RequestFactory.createExistRequest(list, false, "/a.jpg", "10");
        assertEquals(Request.FLAG_REQUEST | Request.FLAG_EXIST, exist.flag);
        assertEquals(Arrays.asList("/a.jpg", "10"), exist.extra);
        assertEquals(11, RequestFactory.createExistRequest(list, true).flag);

        Request reply = RequestFactory.createAction(list, "Data count", "4");
        assertEquals(Request.FLAG_REQUEST | Request.FLAG_ACTION, reply.flag);
        assertEquals(Arrays.asList("Data count", "4"), reply.extra);
        assertEquals(list.id, reply.id);
        assertEquals(list.owner, reply.owner);

        Request cancel = RequestFactory.cancelRequest(list);
        assertEquals(Request.FLAG_REQUEST | Request.FLAG_CANCEL, cancel.flag);
        assertEquals(list.id, cancel.id);

        // jobId is expected to be 8, a value none of the arguments holds. The third argument 2
        // comes back as text after the path in extra.
        Request download = RequestFactory.downloadRequest(5, 9, 2, "/a.jpg");
        assertEquals(Request.FLAG_REQUEST | Request.FLAG_DOWNLOAD, download.flag);
        assertEquals(8, download.jobId);
        assertEquals(Arrays.asList("/a.jpg", "2"), download.extra);

        // A user request carries FLAG_REQUEST alone, with its first argument 6 as jobId.
        Request permission = RequestFactory.createUserRequest(6, 9, "ume.action.PERMISSION", "p");
        assertEquals(Request.FLAG_REQUEST, permission.flag);
        assertEquals(6, permission.jobId);
    }

    @Test
    public void aFlagTestNeedsEveryBitAndClearingKeepsTheRest() {
        Request request = new Request(1, 2);
        request.flag = Request.FLAG_EXIST | Request.FLAG_FOUND | Request.FLAG_EXIST_RESPONSE;
        // hasFlag needs every bit of the mask: EXIST|FOUND are both set and pass, while
        // FOUND|NOT_FOUND lacks NOT_FOUND and fails.
        assertTrue(request.hasFlag(Request.FLAG_EXIST | Request.FLAG_FOUND));
        assertFalse(request.hasFlag(Request.FLAG_FOUND | Request.FLAG_NOT_FOUND));
        // Clearing a mask whose NOT_FOUND bit is already off removes only FOUND, leaving EXIST and
        // EXIST_RESPONSE set.
        request.clearFlag(Request.FLAG_FOUND | Request.FLAG_NOT_FOUND);
        assertEquals(Request.FLAG_EXIST | Request.FLAG_EXIST_RESPONSE, request.flag);
    }
}
