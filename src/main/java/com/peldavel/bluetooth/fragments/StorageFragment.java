/*
 * Browses one folder per fragment: the folder path comes from the arguments, with null meaning the
 * top level. Pick info, when present, puts the list in pick mode and turns off selection and the
 * options menu. Opening a folder pushes a new StorageFragment whose fragment tag and back stack
 * name are both the folder path, and the "locate" snackbar action relies on that to pop back to an
 * already open folder. Requests carry the path as an extra, and the config owner mixes pick mode
 * with the path so each folder and mode gets its own owner.
 */
package com.peldavel.bluetooth.fragments;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.fragments.adapteritem.AdapterItemHelper;
import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.fragments.util.ContentConfig;
import com.peldavel.bluetooth.fragments.util.PickInfo;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.interfaces.JobId;
import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;
import com.peldavel.bluetooth.recyclerview.delegates.impl.FileDelegate;

public class StorageFragment extends ContentFragment {

    private static final String PATH = "StorageFragment.ARG:path";

    private PickInfo pickInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Assigned before super.onCreate so it is already set for any override that reads it
        // during that call, such as createConfig or addDelegates.
        pickInfo = args.getParcelable("StorageMainFragment.ARG:PICK_INFO");
        super.onCreate(savedInstanceState);
        // The options menu exists only inside a folder and outside pick mode.
        setHasOptionsMenu(getPath() != null && pickInfo == null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Menu visibility follows the view: on here, off in onDestroyView.
        setMenuVisibility(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setMenuVisibility(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_storage_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes to the action helper, and returning true means the superclass never
        // handles it.
        getConfig().actionHelper.onAdapterItemMenuClicked(item);
        return true;
    }

    @Override
    protected Snackbar onItemChanged(Response response) {
        Snackbar snackbar = super.onItemChanged(response);
        if (snackbar != null) {
            snackbar.setAction(R.string.locate, view -> {
                // Locate targets the parent folder of the response's destination. For a
                // destination of /a/b/c.txt, path is its parent, which is popped to if that folder
                // is on the back stack and opened otherwise.
                String path = FileUtil.getParent(AdapterItemHelper.getRetriever().getTo(response));
                FragmentManager fragmentManager = requireFragmentManager();
                // go back to the folder if it is already on the back stack, otherwise open it
                if (fragmentManager.findFragmentByTag(path) != null)
                    fragmentManager.popBackStack(path, 0);
                else
                    open(path);
            });
        }
        return snackbar;
    }

    @Override
    public void onAdapterDataChanged(int size) {
        ContentConfig config = getConfig();
        // The hint view is updated only while the connection manager reports a connection; it
        // shows when size is 0.
        if (ConnectionManagerFactory.createManager(requireContext()).isConnected())
            setHintView(config.icon, config.text, size == 0);
    }

    @Override
    public void onAdapterItemClicked(int position, Response item, View view) {
        super.onAdapterItemClicked(position, item, view);
        // NO_ID means the row itself was clicked rather than a child control, and only folders
        // open.
        if (view.getId() == View.NO_ID) {
            ValueRetriever retriever = RequestFactory.getRetriever();
            if (retriever.isFolder(item))
                open(retriever.getFrom(item));
        }
    }

    @Override
    public Request makeRequest() {
        Request request = super.makeRequest();
        String path = getPath();
        // Adds the folder path to the request extras; at the top level, or when super returns
        // null, the request is returned unchanged.
        if (path != null && request != null)
            request.extra.add(path);
        return request;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        super.onPrepareActionMode(mode, menu);
        // Makes the move action visible whenever action mode is prepared in this fragment.
        menu.findItem(R.id.move).setVisible(true);
        return true;
    }

    @Override
    protected void addDelegates() {
        ContentConfig config = getConfig();
        AdapterDelegate.Builder delegateBuilder = new FileDelegate.FileBuilder(this, config.adapter)
                .setEnableSelection(getPath() != null && pickInfo == null)
                .allowFile().pickMode(pickInfo != null)
                .setListener(this);
        config.adapter.addDelegate(delegateBuilder.build());
    }

    @Override
    @NonNull
    protected ContentConfig createConfig() {
        ContentConfig config = super.createConfig();
        String path = getPath();
        config.detach = getParentFragment();
        // For example, outside pick mode the owner is "false".hashCode() plus the path's hash; at
        // the top level the superclass's owner is used in place of the path hash. The int sum may
        // wrap on overflow.
        config.owner = Boolean.toString(pickInfo != null).hashCode() + (path == null ? config.owner : path.hashCode());
        return config;
    }

    private void open(String folder) {
        Bundle bundle = new Bundle();
        bundle.putString(PATH, folder);
        // Marks the new fragment's content as the FILE job type.
        bundle.putInt("ContentFragment.ARG:ID", JobId.FILE);
        bundle.putParcelable("StorageMainFragment.ARG:PICK_INFO", pickInfo);
        StorageFragment fragment = new StorageFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = requireFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, android.R.anim.fade_out,
                        android.R.anim.fade_in, R.anim.slide_out_bottom)
                .replace(R.id.fragmentContainer, fragment, folder)
                .addToBackStack(folder)
                .commit();
    }

    @Nullable
    public String getPath() {
        // Returns null for the top-level fragment, which has no path argument.
        return getArguments().getString(PATH);
    }

}
