/*
 * Animates the drawer toggle's icon between its drawer and arrow forms by running a property
 * animator whose "position" values go to setPosition and on to onDrawerSlide. toggleArrow plays
 * the animation forward to show the arrow and in reverse to hide it.
 */
package com.peldavel.bluetooth.Activities.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.peldavel.bluetooth.fragments.callbacks.BackArrowCallback;

public class BackArrowHelper implements BackArrowCallback {
    private ActionBarDrawerToggle drawerToggle;
    private ValueAnimator animator;
    private boolean showing;

    public BackArrowHelper(ActionBarDrawerToggle drawerToggle) {
        this.drawerToggle = drawerToggle;
        // ObjectAnimator finds setPosition by reflection from the "position" name, so renaming
        // that setter stops the animation.
        animator = ObjectAnimator.ofFloat(this, "position", 0, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f,
                0.8f, 0.9f, 1);
    }

    @Override
    public void toggleArrow(boolean show) {
        // A repeated request for the current state returns here, so the animation doesn't restart.
        if (showing == show) {
            return;
        }
        showing = show;

        if (show) {
            animator.start();
        } else {
            animator.reverse();
        }
    }

    public void setPosition(float offset) {
        drawerToggle.onDrawerSlide(null, offset);
    }
}
