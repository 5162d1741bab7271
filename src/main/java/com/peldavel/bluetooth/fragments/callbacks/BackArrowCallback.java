/*
 * A single callback through which a caller shows or hides a back arrow.
 */
package com.peldavel.bluetooth.fragments.callbacks;

public interface BackArrowCallback {
    void toggleArrow(boolean show);
}
