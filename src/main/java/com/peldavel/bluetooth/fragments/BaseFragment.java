/*
 * Base for the app's loader fragments: adds a lazily created snackbar manager, a cached
 * data-binding lookup and a landscape width rule for large screens. onDestroyView dismisses the
 * snackbars and drops the cached binding, so getBinding looks it up again from the next view.
 */
package com.peldavel.bluetooth.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.fragments.callbacks.SnackBarManagerCallback;
import com.peldavel.bluetooth.navigation.NavigationControllerImpl;
import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;

import snackbar.FragmentSnackBarManager;
import snackbar.SnackBarManager;

import ume.loaders.LoaderFragment;

public abstract class BaseFragment<E> extends LoaderFragment<E> implements AdapterDelegate.Pipeline,
        NavigationControllerImpl.Scrollable  {

    private ViewDataBinding binding;
    private FragmentSnackBarManager snackBarManager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (snackBarManager != null) {
            snackBarManager.dismissAll();
        }

        this.binding = null;
    }

    protected int getInt(int id) {
        return getResources().getInteger(id);
    }

    @Override
    public AppCompatActivity findActivity() {
        return (AppCompatActivity) requireActivity();
    }

    /**
     * Creates the wrapper once, around the manager of an activity that implements
     * SnackBarManagerCallback; for any other activity it returns null. findActivity uses
     * requireActivity, so calling this while detached throws.
     */
    public SnackBarManager getSnackBarManager() {
        AppCompatActivity activity = findActivity();
        if (snackBarManager == null && (activity instanceof SnackBarManagerCallback)) {
            this.snackBarManager = new FragmentSnackBarManager(((SnackBarManagerCallback) activity).getSnackBarManager()) ;
        }
        return this.snackBarManager;
    }

    @Override
    public void scrollToTop() { }

    @SuppressWarnings("unchecked")
    protected <V extends ViewDataBinding> V getBinding() {
        this.binding = binding == null ? DataBindingUtil.getBinding(getView()) : binding;
        return (V) binding;
    }

    public boolean onBackPressed() {
        return false;
    }

    protected void setLargeDeviceMargins(View view) {
        Resources res = getResources();

        // Runs only when both the landscape check and the isLarge resource are true; the view's
        // layout params must be MarginLayoutParams or the cast throws.
        if (AppUtil.inLandscape(res) && res.getBoolean(R.bool.isLarge)) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            params.width = AppUtil.dp(requireContext(), 750);
            view.setLayoutParams(params);
        }
    }
}
