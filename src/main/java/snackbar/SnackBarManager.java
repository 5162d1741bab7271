/*
 * Contract for showing and removing transient bottom bars and exposing the view group that hosts
 * them.
 */
package snackbar;

import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public interface SnackBarManager {
    int LENGTH_LONGER = 10000;
    boolean remove(BaseTransientBottomBar bar);
    void show(BaseTransientBottomBar bar);
    ViewGroup getContainer();
}
