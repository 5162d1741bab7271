package com.peldavel.bluetooth.recyclerview;

/**
 * Each constant is a distinct single bit, so no two values collide and they can be combined as
 * flags.
 */
public interface ViewType {
    /**
     * List to show file contents
     */
    int LOG = 0x1;
    /**
     * List to show file contents with ability to restore when tapped
     */
    int LOG_RESTORABLE = 0x2;
    int LOG_FOLDER = 0x4;
    int LOG_IMAGE = 0x8;
    /**
     * For back stack record
     */
    int BACK_STACK = 0x10;
    /**
     * view credit
     */
    int CREDIT = 0x20;
    /**
     * view credit tinted
     */
    int CREDIT_TINT = 0x40;

}
