/*
 * Supplies a Request object whenever a caller asks for one.
 */
package com.peldavel.bluetooth.fragments.callbacks;

import com.peldavel.bluetooth.jobs.data.Request;

public interface RequestCallback {
    Request makeRequest();
}
