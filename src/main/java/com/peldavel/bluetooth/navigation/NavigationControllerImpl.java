package com.peldavel.bluetooth.navigation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.R;

/**
 * Tabs are attached and detached in the container under the listener's tags, so a tab keeps its
 * state while another one shows. A pushed fragment goes over the current one on the back stack.
 */
public class NavigationControllerImpl implements NavigationController,
        BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String SELECTED = "NavigationControllerImpl.STATE:SELECTED";

    private final int containerId;
    private final FragmentManager fm;
    private final NavigationControllerListener listener;
    private int selected;

    public NavigationControllerImpl(int containerId, FragmentManager fm, NavigationControllerListener listener,
                                    Bundle savedState) {
        this.containerId = containerId;
        this.fm = fm;
        this.listener = listener;
        // The fragment manager restores the fragments themselves.
        selected = savedState == null ? 0 : savedState.getInt(SELECTED);
    }

    public void onSave(Bundle outState) {
        outState.putInt(SELECTED, selected);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // True lets the bottom navigation mark the item as selected.
        return select(item.getItemId());
    }

    @Override
    public boolean select(int item) {
        return select(item, null);
    }

    /**
     * Shows the tab item, or scrolls it to the top if it is already shown, then runs runnable.
     * Returns false for an id without a tag.
     */
    @Override
    public boolean select(int item, Runnable runnable) {
        String tag = listener.getFragmentTag(item);
        if (tag == null)
            return false;
        Fragment current = selected == 0 ? null : fm.findFragmentByTag(listener.getFragmentTag(selected));
        if (item == selected && current != null) {
            if (current instanceof Scrollable)
                ((Scrollable) current).scrollToTop();
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            if (current != null)
                transaction.detach(current);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null)
                transaction.add(containerId, listener.getFragment(item), tag);
            else
                transaction.attach(fragment);
            // Done now, so runnable and a following push see the new tab in the container.
            transaction.commitNow();
            selected = item;
        }
        if (runnable != null)
            runnable.run();
        return true;
    }

    /**
     * Puts the fragment of id over the visible one until pop. Nothing happens if it is already
     * the visible one.
     */
    @Override
    public void push(int to) {
        String tag = listener.getFragmentTag(to);
        Fragment visible = fm.findFragmentById(containerId);
        if (visible != null && tag.equals(visible.getTag()))
            return;
        FragmentTransaction transaction = fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, android.R.anim.fade_out,
                        android.R.anim.fade_in, R.anim.slide_out_bottom);
        // Detached, so findFragmentById on the container returns the pushed fragment.
        if (visible != null)
            transaction.detach(visible);
        transaction.add(containerId, listener.getFragment(to), tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void pop() {
        fm.popBackStack();
    }

    public interface NavigationControllerListener {
        String getFragmentTag(int id);

        Fragment getFragment(int id);
    }

    public interface Scrollable {
        void scrollToTop();
    }
}
