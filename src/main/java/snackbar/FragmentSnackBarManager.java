/*
 * Tracks the bars a fragment shows through a parent manager so all of them can be dismissed
 * together. show records each bar, registers this object as the bar's callback and forwards the
 * bar to the parent. The dismissal callback unregisters the callback and drops the bar from the
 * set.
 */
package snackbar;

import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.HashSet;

public class FragmentSnackBarManager extends BaseTransientBottomBar.BaseCallback<BaseTransientBottomBar> implements SnackBarManager {
    private SnackBarManager parent;
    private HashSet<BaseTransientBottomBar> barSet;
    /**
     * The latest bar shown with LENGTH_INDEFINITE; dismissAll dismisses it and resets the field.
     */
    private BaseTransientBottomBar sticky;

    public FragmentSnackBarManager(SnackBarManager parent) {
        this.parent = parent;
        barSet = new HashSet<>();
    }

    public void dismissAll() {
        for(BaseTransientBottomBar bar: barSet) {
            bar.dismiss();
            parent.remove(bar);
        }
        if(sticky != null)
            sticky.dismiss();
        sticky = null;
        barSet.clear();
    }

    @Override
    public void onDismissed(BaseTransientBottomBar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        transientBottomBar.removeCallback(this);
        barSet.remove(transientBottomBar);
    }

    @Override
    public boolean remove(BaseTransientBottomBar bar) {
        // The && short-circuits, so when the parent returns false the bar stays in the local set.
        return parent.remove(bar) && barSet.remove(bar);
    }

    @Override
    public void show(BaseTransientBottomBar target) {
        if(target.getDuration() == BaseTransientBottomBar.LENGTH_INDEFINITE)
            sticky = target;
        target.addCallback(this);
        barSet.add(target);
        parent.show(target);

    }
    @Override
    public ViewGroup getContainer() {
        // Bars appear in the parent's view group, since this manager has none of its own.
        return parent.getContainer();
    }
}
