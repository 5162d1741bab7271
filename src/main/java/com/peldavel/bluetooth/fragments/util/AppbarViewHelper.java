/*
 * Shows or hides an activity's target view together with the divider view. lock must run first,
 * because it looks up both views. lock also tags the divider with this helper, so only the helper
 * that locked most recently can change the divider's visibility. The target is toggled whenever it
 * was found.
 */
package com.peldavel.bluetooth.fragments.util;

import android.app.Activity;
import android.view.View;

import com.peldavel.bluetooth.R;

public class AppbarViewHelper {
    private final Activity activity;
    private View target;
    private View divider;

    private final int targetId;

    public AppbarViewHelper(Activity activity, int targetId) {
        this.activity = activity;
        this.targetId = targetId;
    }

    public void lock() {
        divider = activity.findViewById(R.id.divider);
        target = activity.findViewById(targetId);
        if (divider != null) divider.setTag(this);
    }

    public void toggle(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (target != null) target.setVisibility(visibility);
        if (hasLock()) divider.setVisibility(visibility);
    }

    public <T extends View> T getTarget() {
        return (T) target;
    }

    private boolean hasLock() {
        return divider != null && divider.getTag().equals(this);
    }
}
