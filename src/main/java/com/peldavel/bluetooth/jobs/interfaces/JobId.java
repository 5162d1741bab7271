/*
 * Byte codes in the frame header that pick which receiver JobInputManager creates.
 */
package com.peldavel.bluetooth.jobs.interfaces;

public interface JobId {
    byte IMAGE = 2;
    byte VIDEO = 3;
    byte AUDIO = 4;
    byte FILE = 5;
    byte USER = 6;
    byte CONTACT = 7;
    byte DOWNLOAD = 8;
}
