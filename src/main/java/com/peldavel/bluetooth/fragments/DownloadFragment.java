/*
 * Lists downloaded files in a paged grid and routes user actions on them to background jobs. A
 * `StoreViewModel` feeds paged lists into a `PageAdapter`, and a `ResponseHandler` bound to this
 * fragment's lifecycle delivers each job update to `onResponse`. Row taps, menu items, alert
 * confirmations and permission results all end in `dispatch`, which schedules a `DownloadJob` on
 * the outbound scheduler. A save that still needs storage permission is held in `pendingSave`
 * across the permission prompt, the settings screen and recreation, and is cleared once
 * dispatched.
 */
package com.peldavel.bluetooth.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback;
import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.concurrent.JobSchedulerFactory;
import com.peldavel.bluetooth.connections.ResponseHandler;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.decorators.OffsetDecorator;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.fragments.util.DownloadQueue;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.recyclerview.PageAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.impl.DownloadDelegate;
import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.viewmodel.StoreViewModel;
import com.peldavel.bluetooth.room.work.DownloadJob;

import java.util.Collections;
import java.util.Comparator;

import snackbar.SnackBarManager;

public class DownloadFragment extends FullScreenFragment<Download> implements ResponseListener<Download>, Observer<PagedList<Download>> {

    public static final String TAG = DownloadFragment.class.getSimpleName();
    private static final String PENDING_SAVE = "DownloadFragment:PENDING_SAVE";
    /**
     * Owner id for the response handler, derived from the class name so it stays the same across
     * instances.
     */
    public static final int RESPONSE_CODE = TAG.hashCode();
    /**
     * Request code shared by the permission prompt and the settings screen, so both results resume
     * the same pending save.
     */
    private static final int WRITE_STORAGE = 11;

    private Download pendingSave;
    private FileComparator comparator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after `super.onCreate`, which already built the config. It is only needed later,
        // when `onResponse` searches the list.
        comparator = new FileComparator();
        StoreViewModel model = ViewModelProviders.of(this)
                .get(StoreViewModel.class);
        // Each new paged list arrives in `onChanged`, which submits it and updates the empty view.
        model.getFiles().observe(this, this);

        new ResponseHandler.Builder()
                .setOwner(RESPONSE_CODE)
                .setLifecycle(getLifecycle())
                .setContext(requireContext())
                .setQueue(DownloadQueue.class)
                .setListener(this)
                .attach();
        // Restores a save that was waiting on permission when the fragment was recreated; a fresh
        // start has nothing pending.
        if(savedInstanceState != null) {
            pendingSave = savedInstanceState.getParcelable(PENDING_SAVE);
        } else {
            pendingSave = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContentBinding binding = getBinding();
        binding.empty.setIcon(R.drawable.notification);
        binding.empty.setText(R.string.no_download);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // `Download` is stored as a Parcelable so that a save waiting on permission survives
        // recreation.
        outState.putParcelable(PENDING_SAVE, pendingSave);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = requireContext();
        // Returning from the settings screen gives no permission result, so write access is
        // checked again before the pending save is dispatched.
        if (requestCode == WRITE_STORAGE && AppUtil.canWriteExternalStorage(context)) {
            dispatch(pendingSave, DownloadJob.SAVE, context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives no results and leaves the save pending.
        if(requestCode == WRITE_STORAGE && grantResults.length > 0) {
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // `never` is true only when the system will show no rationale and
                // `SettingsUtil.hint` returns false. In that case the user is sent to the app
                // settings, and the result comes back through `onActivityResult`.
                boolean never = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !SettingsUtil.hint(TAG, requireContext());
                if(never) {
                    Intent intent = AppUtil.settingsIntent(requireContext());
                    // `settingsIntent` may return null, and then nothing is opened and the save
                    // stays pending.
                    if(intent != null) {
                        startActivityForResult(intent, WRITE_STORAGE);
                    }
                }
            } else {
                dispatch(pendingSave, DownloadJob.SAVE, requireContext());
            }
        }
    }

    @Override
    protected Config createConfig() {
        Config config = super.createConfig();
        config.title = getString(R.string.download);
        config.subtitle = getString(R.string.download_desc);
        Context context = requireContext();
        // Adds a 1-pixel offset on every side of each item.
        config.decoration = new OffsetDecorator(new Rect(1, 1, 1, 1), context);
        PageAdapter<Download> pageAdapter = new PageAdapter<>(new FileDiff(), context);
        // This fragment is both the delegate's host and its listener, so row taps and menu clicks
        // come back to the two `onAdapterItem` methods.
        pageAdapter.addDelegate(new DownloadDelegate.DownloadBuilder(this).setListener(this).build());
        config.adapter = pageAdapter;
        return config;
    }

    @Override
    public void onChanged(PagedList<Download> downloads) {
        ((PageAdapter) getConfig().adapter).submitList(downloads);
        // Called with the new list's size so the empty view follows each update.
        onSizeChange(downloads.size());
    }

    @Override
    protected void onSizeChange(int size) {
        super.onSizeChange(size);
        ContentBinding binding = getBinding();
        // Shows the empty view only when the list has no items.
        binding.empty.toggle(size == 0);
    }

    @Override
    public void onAlertAction(int which, int op, Download download) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            dispatch(download, op, requireContext());
        }
    }

    @Override
    public void onAdapterItemClicked(int position, Download download, View view) {
        int state = download.getState();
        Context context = requireContext();
        // Any view other than the cancel button opens the file, but only in states 2 or 7; other
        // states ignore the tap.
        if(view.getId() != R.id.cancel) {
            if(state == 2 || state == 7) {
                AppUtil.openFile(download.getPath(), getSnackBarManager());
            }
            return;
        }
        // The cancel is built from the download's own request. State 5 dispatches it as a new
        // request, while state 4 clears `FLAG_REQUEST` and stores the update. Any other state
        // returns before the row is touched.
        Request request = RequestFactory.cancelRequest(download.getRequest());
        if(state == 5) {
            RequestFactory.dispatchRequest(request, context);
        } else if(state == 4) {
            request.clearFlag(Request.FLAG_REQUEST);
            RequestFactory.updateRequest(context, request);
        } else {
            return;
        }
        // Marks the row as state 3 locally and redraws it without waiting for a response.
        download.setState(3);
        getConfig().adapter.notifyItemChanged(position);
    }

    @Override
    public void onAdapterItemMenuClicked(int position, Download data, MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.save) {
            Context context = requireContext();
            if(AppUtil.canWriteExternalStorage(context)) {
                dispatch(data, DownloadJob.SAVE, context);
            } else {
                pendingSave = data;
                // The download is remembered before the prompt, because the answer comes back
                // asynchronously in `onRequestPermissionsResult`.
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE);
            }
        } else if(id == R.id.delete) {
            // The tag check keeps repeated taps from stacking a second confirmation dialog.
            if(!showing()) {
                new AlertDialogFragment.AlertBuilder(DownloadJob.DELETE_FROM_STORAGE)
                        .setMessage(getString(R.string.delete_confirm, data.getName()))
                        .setTitle(getString(R.string.delete))
                        .setConfirmText(getString(R.string.delete))
                        .setIcon(R.drawable.delete)
                        .setData(data)
                        .build().show(getChildFragmentManager(), "AlertDialogFragment");
            }
        }
    }

    @Override
    public void onResponse(Download download) {
        int state = download.getState();
        // State 6 shows an undo snackbar. The file is then restored or deleted only when that
        // snackbar is dismissed.
        if(state == 6) {
            SnackBarManager manager = getSnackBarManager();
            Snackbar snackbar = Snackbar.make(manager.getContainer(), getString(R.string.file_deleted, download.getName()), SnackBarManager.LENGTH_LONGER);
            // The action is given only so that the undo button appears. Pressing it dismisses the
            // bar with `DISMISS_EVENT_ACTION`, and the callback below handles that.
            snackbar.setAction(R.string.undo, v -> {

            });
            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // Undo restores the file, and any other dismissal deletes it.
                    int task = event == BaseCallback.DISMISS_EVENT_ACTION ? DownloadJob.RESTORE_FILE : DownloadJob.DELETE_FILE;
                    dispatch(download, task, transientBottomBar.getContext());
                    // Removing the callback makes sure the restore or delete job is scheduled only
                    // once per snackbar.
                    transientBottomBar.removeCallback(this);
                }
            });
            manager.show(snackbar);
        } else if(state == 5 || state == 4) {
            PageAdapter<Download> pageAdapter = (PageAdapter<Download>) getConfig().adapter;
            PagedList<Download> pagedList = pageAdapter.getCurrentList();
            if(pagedList != null) {
                int position = download.getPos();
                // The cached position is reused only if it is in range and the row there has the
                // same path. Otherwise it is searched for again and cached on the update.
                if(position < 0 || position >= pageAdapter.getItemCount() || !TextUtils.equals(download.getPath(), pageAdapter.getDelegateItem(position).getPath())) {
                    // The binary search assumes the list is ordered by descending id, as
                    // `FileComparator` defines. With ids [9, 7, 4] and a download of id 7, it
                    // returns 1; an absent id gives a negative result, and the update is dropped.
                    position = Collections.binarySearch(pagedList, download, comparator);
                    download.setPos(position);
                }
                if(position >= 0) {
                    pageAdapter.getDelegateItem(position).setProgress(download.getProgress());
                    pageAdapter.notifyItemChanged(position);
                }
            }
        } else {
            SnackBarManager manager = getSnackBarManager();
            // Any error message takes priority; a state 7 with no error reports the saved file.
            if(download.error != null) {
                manager.show(Snackbar.make(manager.getContainer(), download.error, Snackbar.LENGTH_LONG));
            } else if(state == 7){
                manager.show(Snackbar.make(manager.getContainer(), getString(R.string.file_saved, download.getName()), Snackbar.LENGTH_LONG));
            }
        }
    }

    /**
     * The caller's context is used because the snackbar callback dispatches with the bar's own
     * context.
     */
    private void dispatch(Download download, int action, Context context) {
        JobSchedulerFactory.outboundScheduler().schedule(new DownloadJob(context, action, download));
        // Only the dispatch of the pending save clears it; another download's leaves it waiting.
        if (download == pendingSave)
            pendingSave = null;
    }

    private boolean showing() {
        return getChildFragmentManager().findFragmentByTag("AlertDialogFragment") != null;
    }

    class FileDiff extends DiffUtil.ItemCallback<Download> {

        @Override
        public boolean areItemsTheSame(@NonNull Download oldItem, @NonNull Download newItem) {
            // Identity rests on `Download.equals`.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Download oldItem, @NonNull Download newItem) {
            // Contents are compared by state only, so progress changes never trigger a rebind from
            // the diff. `onResponse` pushes them with `notifyItemChanged` instead.
            return oldItem.getState() == newItem.getState();
        }
    }

    class FileComparator implements Comparator<Download> {

        @Override
        public int compare(Download o1, Download o2) {
            // Arguments are reversed so that larger ids sort first; this is the order the binary
            // search in `onResponse` expects.
            return Long.compare(o2.getId(), o1.getId());
        }
    }
}
