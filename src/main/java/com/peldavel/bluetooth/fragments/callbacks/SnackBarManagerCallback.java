/*
 * Gives callers access to a SnackBarManager for showing snackbars.
 */
package com.peldavel.bluetooth.fragments.callbacks;

import snackbar.SnackBarManager;

public interface SnackBarManagerCallback {
    SnackBarManager getSnackBarManager();
}
