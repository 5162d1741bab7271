/*
 * Base for screens that fill the host activity with a single grid list. A subclass supplies a
 * `Config` (title, subtitle, adapter, decoration) through `createConfig`, which `getConfig` builds
 * once and caches. The base binds the config to a `ContentBinding` recycler and asks a
 * `FullScreenCallback` host to enter full screen once the activity exists, then to leave on view
 * destruction. While shown, it hides the bluetooth menu item and shows it again afterward. Back
 * presses pop the host's navigation controller when the host provides one.
 */
package com.peldavel.bluetooth.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.peldavel.bluetooth.Activities.util.NavigationControllerCallback;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.fragments.callbacks.FullScreenCallback;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;
import com.peldavel.bluetooth.recyclerview.item.Data;

public abstract class FullScreenFragment<D extends Data> extends BaseFragment<D> implements AdapterItemListener<D>,
        AlertDialogFragment.AlertActionListener<D> {

    private Config config;
    private FullScreenCallback callback;
    private NavigationControllerCallback controller;
    private MenuItem bt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the config before any view exists, so a subclass `createConfig` runs here, before
        // the rest of that subclass's own `onCreate`.
        getConfig();
        setHasOptionsMenu(true);
        Context context = getContext();
        // Both host interfaces are optional. A host that implements neither gets no full-screen
        // switch and no back handling.
        callback = context instanceof FullScreenCallback? (FullScreenCallback) context : null;
        controller = context instanceof NavigationControllerCallback? (NavigationControllerCallback) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        ContentBinding binding = ContentBinding.inflate(inflater, container, false);
        Config config = getConfig();
        binding.recycler.setAdapter(config.adapter);
        binding.recycler.addItemDecoration(config.decoration);
        // Uses a grid whose column count comes from the `span` integer resource.
        binding.recycler.setLayoutManager(getLayoutManager());
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        AppBarLayout bar = requireActivity().findViewById(R.id.appBar);
        ContentBinding binding = getBinding();
        if(bar != null) {
            // Lets the app bar lift according to this fragment's recycler scroll.
            bar.setLiftOnScrollTargetViewId(binding.recycler.getId());
        }
        onFullScreen(true);
        // Reports the adapter's current count right away, so a subclass can set its empty view
        // before the first data arrives.
        onSizeChange(getConfig().adapter.getItemCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onFullScreen(false);
        // Shows again the bluetooth item that `onCreateOptionsMenu` hid.
        bt.setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        bt = menu.findItem(R.id.bluetooth).setVisible(false);
    }

    @Override
    public boolean onBackPressed() {
        if(controller != null) {
            controller.getController().pop();
        }
        // Reports the back press as handled only when a controller exists to pop.
        return controller != null;
    }

    /**
     * The config is created lazily and then reused, so adapter and decoration are created once per
     * fragment instance.
     */
    protected final Config getConfig() {
        if(config == null) {
            config = createConfig();
        }
        return config;
    }

    protected Config createConfig() {
        return new Config();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(requireContext(), getInt(R.integer.span));
    }

    private void onFullScreen(boolean full) {
        Config config = getConfig();
        if(callback != null) {
            callback.onFullScreen(full, config.title, config.subtitle);
            // The home indicator is turned off while full screen and back on when leaving it.
            callback.enableHomeIndicator(!full);
        }
    }

    /**
     * Hook for subclasses, called with the adapter's item count; it does nothing by default.
     */
    protected void onSizeChange(int size) {}

    public static class Config {
        public String title;
        public String subtitle;
        public RecyclerView.Adapter adapter;
        public RecyclerView.ItemDecoration decoration;

        /**
         * Unchecked cast to whatever adapter type the caller expects; a wrong type fails at the
         * caller's assignment.
         */
        public <A extends RecyclerView.Adapter> A getAdapter() {
            return (A) adapter;
        }
    }
}
