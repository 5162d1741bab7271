/*
 * Shows stored Log entries as a paged list, filtered by the action code of the checked chip in the
 * activity's chip group. Swipes, the clear menu item and the undo dialog all turn into LogJob work
 * items scheduled on the outbound scheduler. Results for this fragment's owner code come back
 * through the response handler into onResponse, which shows snackbars. On a DELETE result, the
 * snackbar's dismissal either sends ADD, if its action was tapped, or CACHE for delete-type
 * entries. observe swaps the LiveData source each time the filter changes, so only one query feeds
 * the adapter at a time.
 */
package com.peldavel.bluetooth.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.concurrent.JobSchedulerFactory;
import com.peldavel.bluetooth.connections.ResponseHandler;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.fragments.util.AppbarViewHelper;
import com.peldavel.bluetooth.fragments.util.LogQueue;
import com.peldavel.bluetooth.recyclerview.PageAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.impl.LogDelegate;
import com.peldavel.bluetooth.room.entity.Log;
import com.peldavel.bluetooth.room.viewmodel.StoreViewModel;
import com.peldavel.bluetooth.room.work.LogJob;

import snackbar.SnackBarManager;

public class LogFragment extends FullScreenFragment<Log> implements ChipGroup.OnCheckedChangeListener,
        ResponseListener<LogJob.LogJobResult>, Observer<PagedList<Log>> {

    public static final String TAG = "LogFragment";

    /**
     * Derived from TAG's hash and passed as the owner when the response handler is attached in
     * onCreate, tying LogQueue results to this fragment's listener.
     */
    public static int RESPONSE_CODE = LogFragment.TAG.hashCode();

    /**
     * Request code of the clear-all confirmation dialog, matched in onAlertAction.
     */
    private final int CLEAR = 1;

    /**
     * Request code of the per-entry undo dialog, matched in onAlertAction.
     */
    private final int UNDO_REQ = 2;

    private ChipGroup chipGroup;

    private MenuItem clear;

    private ItemTouchHelper touchHelper;

    /**
     * Current paged query, kept so observe can detach this fragment from it before subscribing to
     * the next one.
     */
    private LiveData<PagedList<Log>> liveData;

    private AppbarViewHelper viewHelper;

    /* fragment lifecycle */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first query uses the action code held by the view model, before any chip change has
        // happened.
        observe(ViewModelProviders.of(this).get(StoreViewModel.class)
                .getActionCode());
        touchHelper = new ItemTouchHelper(new TouchCallback());
        viewHelper = new AppbarViewHelper(requireActivity(), R.id.chipGroupScroll);
        // Registers this fragment as the listener for LogQueue responses, bound to the fragment
        // lifecycle and to RESPONSE_CODE as owner.
        new ResponseHandler.Builder().setQueue(LogQueue.class)
                .setContext(requireContext()).setLifecycle(getLifecycle())
                .setOwner(RESPONSE_CODE).setListener(this)
                .attach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The app bar helper is locked and toggled on while this fragment is shown; onDestroyView
        // toggles it back off.
        viewHelper.lock();
        viewHelper.toggle(true);
        // The chip group lives in the activity layout, so it is looked up once and cached across
        // view recreations.
        if (chipGroup == null)
            chipGroup = requireActivity().findViewById(R.id.chipGroup);
        if (chipGroup != null)
            chipGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHelper.toggle(false);
        // Clearing the listener stops chip changes made while this view is gone from calling
        // observe.
        if (chipGroup != null)
            chipGroup.setOnCheckedChangeListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // noinspection ConstantConditions
        ContentBinding binding = getBinding();
        // Swipe handling (TouchCallback) is bound to the new recycler each time the view is
        // created.
        touchHelper.attachToRecyclerView(binding.recycler);
        binding.empty.setIcon(R.drawable.history);
        binding.empty.setText(R.string.no_log);
        setLargeDeviceMargins(binding.recycler);
    }

    @Override
    public void onChanged(PagedList<Log> items) {
        // noinspection unchecked
        ((PageAdapter) getConfig().getAdapter()).submitList(items);
        // The new list size drives the empty view, the clear menu item and the hint snackbar.
        onSizeChange(items.size());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_log, menu);
        clear = menu.findItem(R.id.clear);
        // The menu can be built after data has already arrived, so its visibility is taken from
        // the current adapter count.
        toggleMenu(getConfig().getAdapter().getItemCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clear) {
            if (!isDialogShowing()) {
                // The title formats the clear string with a leading space plus the lowercased log
                // label, while the confirm text formats it with an empty argument.
                new AlertDialogFragment.AlertBuilder(CLEAR).setTitle(getString(R.string.clear, " " + getString(R.string.log).toLowerCase()))
                        .setIcon(R.drawable.empty)
                        .setMessage(getString(R.string.clear_log))
                        .setConfirmText(getString(R.string.clear, ""))
                        .build().show(getChildFragmentManager(), null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* fragment lifecycle ended */

    @Override
    protected void onSizeChange(int size) {
        super.onSizeChange(size);
        boolean enable = size > 0;
        // The trash hint only shows when the list has entries and SettingsUtil.hint returns true
        // for the key "log".
        if (enable && SettingsUtil.hint("log", requireActivity())) {
            SnackBarManager manager = getSnackBarManager();
            manager.show(Snackbar.make(manager.getContainer(), R.string.trash_hint, Snackbar.LENGTH_LONG));
        }
        // noinspection ConstantConditions
        ((ContentBinding) getBinding()).empty.toggle(!enable);
        toggleMenu(enable);
    }

    @Override
    @NonNull
    protected Config createConfig() {
        Config config = super.createConfig();
        config.title = getString(R.string.log);
        config.subtitle = getString(R.string.log_description);
        config.decoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        PageAdapter adapter = new PageAdapter<>(new LogDiff(), requireActivity());
        adapter.addDelegate(new LogDelegate.LogBuilder(this)
                .setListener(this)
                .build());
        config.adapter = adapter;
        return config;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(requireContext());
    }

    @Override
    public void onAlertAction(int which, int requestCode, @Nullable Log payload) {
        // Only the positive button does anything; any other button leaves the log untouched.
        if (which != DialogInterface.BUTTON_POSITIVE)
            return;
        //noinspection ConstantConditions
        if (requestCode == CLEAR) {
            dispatch(payload, "CLEAR");
        } else if (requestCode == UNDO_REQ) {
            dispatch(payload, "UNDO");
            // After dispatching UNDO, the row at the entry's stored position is redrawn.
            getConfig().adapter.notifyItemChanged(payload.getPos());
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // NO_ID means no chip is checked, and it is passed on to the query as is. Otherwise the
        // chip's tag holds the action code as text, so a chip tagged "3" leads to observe(3).
        int actionCode = View.NO_ID;
        if (checkedId != View.NO_ID)
            actionCode = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
        observe(actionCode);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResponse(LogJob.LogJobResult result) {
        SnackBarManager manager = getSnackBarManager();
        switch (result.code) {
            // A canceled job redraws the row at the entry's position, bringing back a swiped-out
            // row, and shows the job's message.
            case "Canceled":
                getConfig().adapter.notifyItemChanged(result.log.getPos());
                manager.show(Snackbar.make(manager.getContainer(), result.msg, Snackbar.LENGTH_LONG));
                break;
            // The undo action's click handler is empty; the work happens in onDismissed, which
            // sees DISMISS_EVENT_ACTION when the action was tapped.
            case "DELETE":
                // LENGTH_LONGER is not one of Snackbar's LENGTH_ constants, which is why the lint
                // check is suppressed on this method.
                Snackbar snackbar = Snackbar.make(manager.getContainer(), R.string.log_removed, SnackBarManager.LENGTH_LONGER);
                snackbar.setAction(R.string.undo, view -> {
                });
                snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        if (event == DISMISS_EVENT_ACTION) {
                            // The snackbar's own context is used because the dismissal can fire
                            // after the fragment is detached, where requireContext would throw.
                            dispatch(result.log, "ADD", transientBottomBar.getContext());
                        } else {
                            // moved files are dropped from the cache once the removal is final
                            if (result.log.actionCode == Log.ACTION_CODE_DELETE) {
                                dispatch(result.log, "CACHE", transientBottomBar.getContext());
                            }
                        }
                        // Removing the callback after the first dismissal keeps it from firing
                        // again.
                        transientBottomBar.removeCallback(this);
                    }
                });
                manager.show(snackbar);
                break;
        }
    }

    @Override
    public void onAdapterItemClicked(int position, Log log, View view) {
        // The restore button opens the undo dialog with the entry as its data. Any other click on
        // a download entry opens the file it was saved to.
        if (view.getId() == R.id.restore && !isDialogShowing()) {
            new AlertDialogFragment.AlertBuilder(UNDO_REQ).setIcon(R.drawable.undo)
                    .setTitle(getString(R.string.undo)).setData(log)
                    .setMessage(getString(R.string.log_undo))
                    .setConfirmText(getString(R.string.undo))
                    .build().show(getChildFragmentManager(), "AlertDialogFragment");
        } else if (log.actionCode == Log.ACTION_CODE_DOWNLOAD) {
            SnackBarManager manager = getSnackBarManager();
            FragmentActivity activity = requireActivity();
            // log.to can be a URI string or a plain path. A path is first scanned so the media
            // scanner callback can supply a content URI to open.
            if (FileUtil.isUri(log.to, activity)) {
                AppUtil.openFile(Uri.parse(log.to), FileUtil.getName(log.to, activity), manager);
            } else {
                MediaScannerConnection.scanFile(requireContext(), new String[]{log.to},
                        null, (path, uri) -> AppUtil.openFile(uri, log.to, manager));
            }
        }
    }

    private void toggleMenu(boolean show) {
        if (clear != null)
            clear.setVisible(show);
    }

    private boolean isDialogShowing() {
        // Detects an open dialog by the tag "AlertDialogFragment", the tag used for the undo
        // dialog.
        return getChildFragmentManager().findFragmentByTag("AlertDialogFragment") != null;
    }

    private void observe(int code) {
        // Detaching from the old query first means a filter change never leaves two lists feeding
        // the adapter.
        if (liveData != null)
            liveData.removeObserver(this);
        liveData = ViewModelProviders.of(this).get(StoreViewModel.class)
                .getLogs(code);
        // Observed with this fragment's lifecycle, so updates stop when the fragment is destroyed.
        liveData.observe(this, this);
    }

    /**
     * The context is a parameter so snackbar callbacks can pass their own context instead of the
     * fragment's.
     */
    private void dispatch(Log log, String code, Context context) {
        JobSchedulerFactory.outboundScheduler()
                .schedule(new LogJob(context, log, code));
    }

    private void dispatch(Log log, String code) {
        dispatch(log, code, requireContext());
    }

    /**
     * Uses equals for both identity and content.
     */
    private static class LogDiff extends DiffUtil.ItemCallback<Log> {
        @Override
        public boolean areItemsTheSame(@NonNull Log oldItem, @NonNull Log newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Log oldItem, @NonNull Log newItem) {
            return areItemsTheSame(oldItem, newItem);
        }
    }

    private class TouchCallback extends ItemTouchHelper.SimpleCallback {
        TouchCallback() {
            // Drag flags are 0, so rows can only be swiped toward the END edge and never dragged.
            super(0, ItemTouchHelper.END);
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int flags = 0;
            Log log = (Log) ((PageAdapter) getConfig().getAdapter())
                    .getDelegateItem(viewHolder.getAdapterPosition());
            // An entry whose job is still pending gets 0 flags, so it can't be swiped again while
            // that job runs.
            if (!LogJob.isPending(log))
                flags = super.getMovementFlags(recyclerView, viewHolder);
            return flags;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            Log log = (Log) ((PageAdapter) getConfig().getAdapter())
                    .getDelegateItem(viewHolder.getAdapterPosition());
            // A swipe schedules DELETE; the outcome comes back through onResponse as DELETE or
            // Canceled.
            dispatch(log, "DELETE");
        }
    }

}
