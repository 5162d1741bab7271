/*
 * Queues bars for one container and shows them one at a time. show enqueues a bar and starts it
 * only if none is current. showNext registers this object as the bar's callback, and onDismissed
 * unregisters it, clears current and starts the next one. current is non-null only while a bar
 * started by showNext is not yet dismissed.
 */
package snackbar;

import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.ArrayDeque;

/**
 * Shows the bars of one container one at a time: a bar waits until the one before it is
 * dismissed.
 */
public class SnackBarManagerImpl extends BaseTransientBottomBar.BaseCallback<BaseTransientBottomBar> implements SnackBarManager {
    private final CoordinatorLayout container;
    private final ArrayDeque<BaseTransientBottomBar> queue;
    private BaseTransientBottomBar current;

    public SnackBarManagerImpl(CoordinatorLayout container) {
        this.container = container;
        queue = new ArrayDeque<>();
    }

    @Override
    public void show(BaseTransientBottomBar bar) {
        // A bar passed twice is queued twice.
        queue.add(bar);
        if(current == null)
            showNext();
    }

    @Override
    public boolean remove(BaseTransientBottomBar bar) {
        if(bar == current) {
            // The next bar follows from onDismissed.
            bar.dismiss();
            return true;
        }
        // False when the bar is neither the current one nor waiting.
        return queue.remove(bar);
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onDismissed(BaseTransientBottomBar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        // Unregisters so a bar shown again does not keep an extra callback.
        transientBottomBar.removeCallback(this);
        if(transientBottomBar == current) {
            current = null;
            showNext();
        }
    }

    private void showNext() {
        // An empty queue leaves current null, so the next show starts its bar at once.
        current = queue.poll();
        if(current != null) {
            current.addCallback(this);
            current.show();
        }
    }
}
