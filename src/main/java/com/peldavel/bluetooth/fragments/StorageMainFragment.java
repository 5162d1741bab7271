/*
 * Hosts a nested file browser in a child fragment container and keeps a horizontal breadcrumb
 * list, the toolbar back arrow and, in picker mode, a picker menu in step with the child back
 * stack. When PICK_INFO is present the fragment works as a folder picker: choose, cancel, back and
 * a Bluetooth disconnect all end with a call to the receiver fragment named by the pick info. The
 * child back stack drives the work. onBackStackChanged resizes the breadcrumb adapter to the entry
 * count, sets the arrow and updates the choose item. A Bluetooth loader started in onCreate
 * delivers intents to onResultReady.
 */
package com.peldavel.bluetooth.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.bluetooth.BluetoothLoader;
import com.peldavel.bluetooth.data.BackStack;
import com.peldavel.bluetooth.fragments.callbacks.BackArrowCallback;
import com.peldavel.bluetooth.fragments.callbacks.FullScreenCallback;
import com.peldavel.bluetooth.fragments.callbacks.PickListener;
import com.peldavel.bluetooth.fragments.util.AppbarViewHelper;
import com.peldavel.bluetooth.fragments.util.PickInfo;
import com.peldavel.bluetooth.jobs.interfaces.JobId;
import com.peldavel.bluetooth.navigation.NavigationControllerImpl;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.impl.BackStackDelegate;

import ume.loaders.LifeCycleLoader;

public class StorageMainFragment extends BaseFragment<Intent> implements FragmentManager.OnBackStackChangedListener,
        PickListener, AdapterItemListener<BackStack> {

    private static final String TAG = "StorageMainFragment";

    public static final String PICK_INFO = "StorageMainFragment.ARG:PICK_INFO";

    @Nullable
    private PickInfo pickInfo;
    private AppbarViewHelper viewHelper;
    /**
     * Both items stay null unless the options menu was created, which only happens in picker mode.
     */
    private MenuItem bluetooth, select;

    private ItemAdapter<BackStack> adapter;

    private BackArrowCallback callback;
    private FullScreenCallback fullScreenCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ensure the loader is restored or initialised.
        getLoader(0, null);

        // getArguments() must be non-null. A missing PICK_INFO leaves pickInfo null, which turns
        // off the menu, the home indicator and full-screen handling and makes onPick(String) do
        // nothing.
        pickInfo = getArguments().getParcelable(PICK_INFO);
        setHasOptionsMenu(pickInfo != null);

        //listen for backstack change
        getChildFragmentManager().addOnBackStackChangedListener(this);

        // The root is added only on first creation. After a restore, the child fragment manager
        // brings back its own fragments, so adding another one here would stack a duplicate root.
        if (savedInstanceState == null) {
            //create and attach the root storage fragment
            StorageFragment fragment = new StorageFragment();
            Bundle args = new Bundle();
            args.putInt("ContentFragment.ARG:ID", JobId.FILE);
            // The child receives the same pick info, which may be null, so it can act in the same
            // mode.
            args.putParcelable(PICK_INFO, pickInfo);
            fragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, getTag()).commit();
        }

        //cache listener
        Context context = requireContext();
        if (context instanceof BackArrowCallback) callback = (BackArrowCallback) context;
        if (context instanceof FullScreenCallback)
            fullScreenCallback = (FullScreenCallback) context;

        adapter = new ItemAdapter<>(requireContext(), this);
        // The adapter is both the click listener and the host of the crumb delegate, so crumb taps
        // arrive at onAdapterItemClicked.
        adapter.addDelegate(new BackStackDelegate.BackStackBuilder(this).setListener(this).build());
        adapter.onRestore(savedInstanceState);
        viewHelper = new AppbarViewHelper(requireActivity(), R.id.backStackRecycler);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.onSave(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = requireActivity();

        viewHelper.lock();
        RecyclerView view = viewHelper.getTarget();
        //ensure adapter is set and in the case of config changed
        //ensure to use the same adapter.
        if(view != null) {
            // A view that already has an adapter is reattached to this fragment's adapter. That
            // keeps the crumbs restored in onCreate on screen after a configuration change.
            if (view.getAdapter() == null) {
                view.setAdapter(adapter);
                view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            }
            if (adapter != view.getAdapter()) view.setAdapter(adapter);
        }

        // Arrow state is recomputed from the restored back stack, because onBackStackChanged does
        // not fire when the fragment is recreated.
        boolean onBack = getChildFragmentManager().getBackStackEntryCount() > 0;
        toggleArrow(onBack, onBack);
        onFullScreen(true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_storage_main, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setMenuVisibility(false);

        //when lifecycle allows removal of object, then toggle the back callback.
        if (!requireActivity().isChangingConfigurations()) {
            toggleArrow(false, true);
            if (isRemoving()) onFullScreen(false);
            if (bluetooth != null) bluetooth.setVisible(true);
            if (select != null) select.getIcon().setAlpha(255);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_picker, menu);
        bluetooth = menu.findItem(R.id.bluetooth);
        bluetooth.setVisible(false);

        select = menu.findItem(R.id.choose);
        // The cancel item is handled by its id in onOptionsItemSelected, so no reference to it is
        // kept.
        menu.findItem(R.id.cancel);
        toggleSelect();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel:
                onPick(null);
                break;
            case R.id.choose:
                onPick(getPath());
                break;
        }
        // Every item is reported as consumed, including ids that neither case matches.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // One child page is popped at a time. Once only the root is left, a picker is cancelled
        // with a null path.
        boolean handled = getChildFragmentManager().popBackStackImmediate();
        if (!handled) onPick(null);
        // In picker mode back is always consumed, since the cancel has already been sent to the
        // receiver. In browse mode an empty stack lets the host handle back.
        return handled || pickInfo != null;
    }

    @Override
    public void onBackStackChanged() {
        int entryCount = getChildFragmentManager().getBackStackEntryCount();
        // The arrow changes only at the 0 and 1 boundaries, so deeper pushes and pops leave it
        // alone.
        if (entryCount == 0) {
            toggleArrow(false, false);
        } else if (entryCount == 1) {
            toggleArrow(true, true);
        }

        String path = getPath();
        if (viewHelper.getTarget() != null) {
            //ensure adapter contains same entries
            int itemCount = adapter.getItemCount();
            // Trims or grows the crumbs to match entryCount. For example, with 4 crumbs and 2
            // entries, remove(2, 2) drops the last two. A grow adds only one crumb per change,
            // titled with the last segment of the current child path.
            if (itemCount > entryCount) {
                adapter.remove(entryCount, itemCount - entryCount);
            } else if (itemCount < entryCount) {
                adapter.add(new BackStack()
                        .setTitle(path != null ? FileUtil.getName(path) : null));
            }
        }

        //update the select option for the current path
        toggleSelect();
    }

    @Override
    public void onAdapterItemClicked(int position, BackStack item, View ui) {
        // item.getPos() is used as the back stack entry id. The first crumb pops inclusively and
        // returns to the root, while the others keep the clicked entry on top.
        getChildFragmentManager().popBackStack(item.getPos(), position == 0 ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    @Override
    public void scrollToTop() {
        // The call is forwarded to whichever child fragment is currently in the container, if that
        // child supports scrolling.
        super.scrollToTop();
        //re-dispatch to the visible fragment
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof NavigationControllerImpl.Scrollable) {
            ((NavigationControllerImpl.Scrollable) fragment).scrollToTop();
        }
    }

    @Override
    public void onResultReady(Intent result, int responseCode) {
        super.onResultReady(result, responseCode);
        switch (result.getAction()) {
            // A picker treats a Bluetooth ACL disconnect as a cancel with a null path. A plain
            // browser unwinds its child stack instead.
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                if (pickInfo != null) {
                    onPick(null);
                } else {
                    //pop to root
                    getChildFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            }
        }
    }

    @Override
    public LifeCycleLoader<Intent> createLifeCycleLoader(int id, Bundle args) {
        // Serves the loader that onCreate requests with id 0. Its intents reach onResultReady.
        return new BluetoothLoader();
    }

    @Override
    public void onPick(PickInfo info, String path, Fragment fragment) {
        // Picks addressed to this fragment are passed on to the current child, which must
        // implement PickListener.
        PickListener listener = (PickListener) getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        listener.onPick(info, path, fragment);
    }

    /**
     * enable drives the breadcrumbs and the back arrow. showHomeIndicator only affects the home
     * indicator, and only in picker mode.
     */
    private void toggleArrow(boolean enable, boolean showHomeIndicator) {
        viewHelper.toggle(enable);
        if (callback != null) callback.toggleArrow(enable);
        if (fullScreenCallback != null && pickInfo != null)
            fullScreenCallback.enableHomeIndicator(showHomeIndicator);
    }

    private void onFullScreen(boolean active) {
        if (fullScreenCallback != null && pickInfo != null)
            fullScreenCallback.onFullScreen(active, pickInfo.actionTitle, pickInfo.actionSubtitle);
    }

    private void onPick(String path) {
        if (pickInfo != null) {
            // The receiver is found by tag in this fragment's own fragment manager. A null path
            // means the pick was cancelled; the cancel item, back and disconnect all send it.
            PickListener listener = (PickListener) requireFragmentManager().findFragmentByTag(pickInfo.receiverTag);
            listener.onPick(pickInfo, path, this);
        }
    }

    private void toggleSelect() {
        // select is non-null only in picker mode, which is also the only case where pickInfo, read
        // below, is non-null.
        if (select == null) return;
        // Choose is enabled only when FileUtil.validParent accepts the current child path against
        // pickInfo.path. When disabled, the icon is dimmed to roughly half opacity (127 of 255).
        boolean canSelect = FileUtil.validParent(pickInfo.path, getPath());
        select.setEnabled(canSelect);
        select.getIcon().setAlpha(canSelect ? 255 : 127);
    }

    private String getPath() {
        // The fragment in the container is assumed to be a StorageFragment.
        return ((StorageFragment) getChildFragmentManager().
                findFragmentById(R.id.fragmentContainer)).getPath();
    }
}
