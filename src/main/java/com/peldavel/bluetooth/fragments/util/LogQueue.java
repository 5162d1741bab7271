/*
 * A queue of LogJob results that keeps the base queue's behavior unchanged.
 */
package com.peldavel.bluetooth.fragments.util;

import com.peldavel.bluetooth.connections.BaseResponseQueue;
import com.peldavel.bluetooth.room.work.LogJob;

public class LogQueue extends BaseResponseQueue<LogJob.LogJobResult> {
}
