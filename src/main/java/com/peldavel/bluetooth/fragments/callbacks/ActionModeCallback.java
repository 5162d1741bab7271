/*
 * Gives every ActionMode.Callback method a default body, so an implementer overrides only the ones
 * it needs. The three boolean callbacks return true, and destroy does nothing.
 */
package com.peldavel.bluetooth.fragments.callbacks;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback extends ActionMode.Callback {
    @Override
    default boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    default boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    default boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        return true;
    }

    @Override
    default void onDestroyActionMode(ActionMode mode) {

    }
}
