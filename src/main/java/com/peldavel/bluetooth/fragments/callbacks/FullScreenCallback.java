/*
 * Callbacks for entering full-screen mode with a title and subtitle, and for toggling the home
 * indicator.
 */
package com.peldavel.bluetooth.fragments.callbacks;

public interface FullScreenCallback {
    void onFullScreen(boolean fromAppbar, String title, String subtitle);

    void enableHomeIndicator(boolean show);
}
