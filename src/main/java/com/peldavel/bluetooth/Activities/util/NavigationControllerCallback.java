/*
 * Exposes a NavigationController to code that holds only this interface.
 */
package com.peldavel.bluetooth.Activities.util;

import com.peldavel.bluetooth.navigation.NavigationController;

public interface NavigationControllerCallback {
    NavigationController getController();
}
