/*
 * Dims a view to 0.2 alpha when disabled and restores full opacity when enabled, setting each
 * property only when it differs.
 */
package com.peldavel.bluetooth.Utility;

import android.view.View;

public class ViewUtil {
    private ViewUtil() {
    }

    public static void setViewState(boolean enable, View view) {
        float alpha = enable ? 1.f : .2f;
        if (alpha != view.getAlpha())
            view.setAlpha(alpha);
        if (enable != view.isEnabled())
            view.setEnabled(enable);
    }


}
