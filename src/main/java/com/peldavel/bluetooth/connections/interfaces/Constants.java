/*
 * Shared identifiers: the service name and UUID, handshake result actions with an extra for the
 * client version, the local version code, and a throttle value.
 */
package com.peldavel.bluetooth.connections.interfaces;

import java.util.UUID;

public interface Constants
{
    String BLUETOOTH_NAME = "com.peldavel.bluetooth";
    UUID UUID = java.util.UUID.fromString("35813276-c9b2-11e6-9d9d-cec0c932ce01");
    String ACTION_HANDSHAKE_PASSED = "ume.action.HANDSHAKE_PASSED";
    String ACTION_HANDSHAKE_FAILED = "ume.action.HANDSHAKE_FAILED";
    String EXTRA_CLIENT_VERSION = "ume.extra.CLIENT_VERSION";

    int VERSION_CODE = 20;
    int THROTTLE = 20480;
}
