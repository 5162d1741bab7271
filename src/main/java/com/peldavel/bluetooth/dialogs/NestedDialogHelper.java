/*
 * Hides a fragment while a dialog fragment it owns is open, and shows it again when that dialog is
 * destroyed. attach registers a helper as the fragment's lifecycle observer. On ON_CREATE, the
 * helper listens to the child fragment manager without recursion, then hides or shows the host
 * through the host's own fragment manager with slide animations.
 */
package com.peldavel.bluetooth.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.peldavel.bluetooth.R;

public class NestedDialogHelper extends FragmentManager.FragmentLifecycleCallbacks implements LifecycleObserver {

    private Fragment fragment;

    private NestedDialogHelper(Fragment fragment) {
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);
    }

    public static void attach(Fragment fragment) {
        // The lifecycle keeps a reference to the new observer, so the result does not need to be
        // stored.
        new NestedDialogHelper(fragment);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        fragment.getChildFragmentManager().registerFragmentLifecycleCallbacks(this, false);
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        if (f instanceof DialogFragment) {
            if(fragment.isVisible()) {
                hide();
            }
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (!fragment.isVisible()) {
            // Skipped during a configuration change, when the dialog is destroyed only to be
            // recreated.
            if(f instanceof DialogFragment && !fragment.requireActivity().isChangingConfigurations()) {
                show();
            }
        }
    }

    private void hide() {
        fragment.requireFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_top)
                .hide(fragment)
                .commit();
    }

    private void show() {
        fragment.requireFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_top, 0)
                .show(fragment)
                .commit();
    }
}
