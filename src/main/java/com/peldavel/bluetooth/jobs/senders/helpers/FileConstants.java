/*
 * Integer codes for the five file operations, numbered 45 to 49.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

public interface FileConstants {
    int RENAME = 45;
    int ADD = 46;
    int DELETE = 47;
    int COPY = 48;
    int MOVE = 49;
}
