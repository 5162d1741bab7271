/*
 * Carries out file menu actions for a ContentFragment: move, copy, add folder, download, delete
 * and rename. Menu clicks arrive in onAdapterItemMenuClicked. It either dispatches requests at
 * once or opens a dialog or folder picker, whose results come back through onAlertAction for
 * dialogs and onFolderPicked for picks. Each step reads the fragment's current ContentConfig. Its
 * adapter maps positions to Response items, and its itemHelper sends each request that
 * RequestFactory builds.
 */
package com.peldavel.bluetooth.fragments.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.dialogs.InputDialogFragment;
import com.peldavel.bluetooth.fragments.ContentFragment;
import com.peldavel.bluetooth.fragments.StorageFragment;
import com.peldavel.bluetooth.fragments.StorageMainFragment;
import com.peldavel.bluetooth.fragments.adapteritem.AdapterItemHelper;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.FileConstants;

import snackbar.SnackBarManager;

public class MenuActionHelper {
    /**
     * The Bundle key under which delete hands the selected positions to the dialog and
     * onAlertAction reads them back.
     */
    private final String POSITIONS = "MenuActionHelper.state:POSITIONS";
    /**
     * Strings, managers, the activity and the config are all read through this fragment.
     */
    private ContentFragment fragment;

    public MenuActionHelper(ContentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles each picked position on its own, so one invalid target shows a snackbar without
     * stopping the rest.
     */
    public void onFolderPicked(PickInfo pick) {
        ContentConfig config = getConfig();
        SnackBarManager manager = getSnackBarManager();
        for (int pos : pick.pos) {
            Response response = config.adapter.getItem(pos);
            String from = RequestFactory.getRetriever().getFrom(response);
            // The target is the picked folder path, a slash, and FileUtil.getName of the source.
            String to = pick.path + "/" + FileUtil.getName(from);
            // MOVE is the code set in moveCopy. Any other value reads as copy.
            String actionText = getString(pick.action == FileConstants.MOVE ? R.string.move : R.string.copy).toLowerCase();
            // FileUtil.validParent decides whether the request is sent. Otherwise the snackbar
            // names the action, the source name and the target name.
            if (FileUtil.validParent(from, pick.path)) {
                config.itemHelper.dispatchItemRequest(RequestFactory.moveCopyRequest(response, pos, to, pick), response);
            }
            else manager.show(Snackbar.make(manager.getContainer(), getString(R.string.invalid_parent, actionText, FileUtil.getName(from), FileUtil.getName(to)), Snackbar.LENGTH_LONG));
        }
    }

    /**
     * Results from a cancel or other non-positive button are ignored.
     */
    public void onAlertAction(Parcelable clip, String result, int reqCode, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        ContentConfig config = getConfig();
        switch (reqCode) {
            case FileConstants.ADD:
                // The new folder's Response is built under the StorageFragment's current path, so
                // this branch needs the fragment to be a StorageFragment.
                Response response = AdapterItemHelper.createResponse(requireActivity(), config.owner, ((StorageFragment) fragment).getPath(), result);
                // The item is added to the adapter before the request goes out, and the position
                // the adapter returns is stored on the response.
                response.setPos(config.adapter.add(response));
                config.itemHelper.dispatchItemRequest(RequestFactory.addRequest(response), response);
                break;
            case FileConstants.RENAME:
                Response old = ((Response) clip);
                // An unchanged name sends no request.
                if (!result.equals(old.getFile().getName()))
                    getConfig().itemHelper.dispatchItemRequest(RequestFactory.renameRequest(old, result), old);
                break;
            case FileConstants.DELETE:
                // The positions come from the Bundle that delete attached, and each item gets its
                // own delete request.
                for (int pos : getPositions(clip)) {
                    Response remove = config.adapter.getItem(pos);
                    config.itemHelper.dispatchItemRequest(RequestFactory.deleteRequest(remove), remove);
                }
        }

    }

    /**
     * positions holds the adapter positions the menu acts on; rename and move/copy read
     * positions[0] for their single-item data.
     */
    public void onAdapterItemMenuClicked(MenuItem menuItem, int... positions) {
        switch (menuItem.getItemId()) {
            case R.id.move:
            case R.id.copy:
                // Move and copy share one handler, which tells them apart by item id.
                moveCopy(menuItem, positions);
                break;
            case R.id.add:
                // A folder can only be created while the connection manager reports a connection;
                // otherwise a not-connected snackbar is shown.
                if (ConnectionManagerFactory.createManager(requireActivity()).isConnected()) {
                    // Request code ADD sends the dialog's result to the ADD branch of
                    // onAlertAction.
                    new InputDialogFragment.InputBuilder(FileConstants.ADD).setHint(getString(R.string.enter_name))
                            .setTitle(getString(R.string.new_folder))
                            .setIcon(R.drawable.add_folder)
                            .setConfirmText(getString(R.string.create))
                            .setCancelText(getString(R.string.cancel))
                            .build()
                            .show(getChildFragmentManager(), "AlertDialogFragment");
                }
                else {
                    SnackBarManager manager = getSnackBarManager();
                    manager.show(Snackbar.make(manager.getContainer(), R.string.not_connected, Snackbar.LENGTH_LONG));
                }
                break;
            case R.id.download:
                download(positions);
                break;
            case R.id.delete:
                delete(positions);
                break;
            case R.id.rename:
                // Rename acts on the first position only. The item is passed as dialog data and
                // comes back as clip in onAlertAction.
                Response selected = getConfig().adapter.getItem(positions[0]);
                String name = selected.getFile().getName();
                new InputDialogFragment.InputBuilder(FileConstants.RENAME).setHint(getString(R.string.enter_name))
                        .setMessage(name)
                        .setTitle(getString(R.string.rename) + " " + name)
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.rename))
                        .setData(selected)
                        .build()
                        .show(getChildFragmentManager(), "AlertDialogFragment");
        }

    }

    /**
     * Download requests go out at once, with no confirmation dialog, unlike delete.
     */
    private void download(int... pos) {
        ContentConfig config = getConfig();
        for (int position : pos) {
            Response item = config.adapter.getItem(position);
            // Skip files already downloaded
            if (item.getFile().getState() != FILE.STATE_DOWNLOADED)
                config.itemHelper.dispatchItemRequest(RequestFactory.downloadRequest(item), item);
        }
    }

    /**
     * Only asks for confirmation; the delete requests are sent later from onAlertAction.
     */
    private void delete(int... pos) {
        int total = pos.length;
        // With more than one item, the name is empty and the message shows the count. For example,
        // 3 items give batch_delete with 3, while a single item puts its file name in both the
        // title and the message.
        String name = total > 1 ? "" : getConfig().adapter.getItem(pos[0]).getFile().getName();
        String message = total > 1 ? getString(R.string.batch_delete, total) : getString(R.string.delete_confirm, name);
        // The positions travel as dialog data, so onAlertAction can rebuild the selection.
        new AlertDialogFragment.AlertBuilder(FileConstants.DELETE).setMessage(message)
                .setIcon(R.drawable.delete)
                .setTitle(getString(R.string.delete) + " " + name)
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.delete))
                .setData(getData(pos))
                .build()
                .show(getChildFragmentManager(), "AlertDialogFragment");
    }

    /**
     * The codes match PickInfo.getActionText. The picker starts at the first item's source path,
     * and the result goes to the tag of config.detach.
     */
    private void moveCopy(MenuItem item, int... positions) {
        // Copy is chosen only for the copy item; any other item builds a move pick.
        boolean copyItem = item.getItemId() == R.id.copy;
        ContentConfig config = getConfig();
        PickInfo info = new PickInfo(copyItem ? FileConstants.COPY : FileConstants.MOVE).setPos(positions)
                .setPath(RequestFactory.getRetriever().getFrom(config.adapter.getItem(positions[0])))
                .setReceiverTag(getConfig().detach.getTag())
                .setActionTitle(getString(copyItem ? R.string.copy : R.string.move))
                .setActionSubtitle(getString(R.string.select_folder));
        // The pick info is handed to a new StorageMainFragment as an argument under a fixed key.
        Bundle args = new Bundle();
        args.putParcelable("StorageMainFragment.ARG:PICK_INFO", info);
        StorageMainFragment select = new StorageMainFragment();
        select.setArguments(args);
        // In one transaction, config.detach is detached and the picker is added to the fragment
        // container, so the picker takes the list's place. The picker slides in from the bottom,
        // and the detached fragment fades out.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, android.R.anim.fade_out)
                .detach(getConfig().detach)
                .add(R.id.fragmentContainer, select).commit();
    }

    /**
     * Precondition: clip must be the Bundle built by getData, or the cast fails.
     */
    private int[] getPositions(Parcelable clip) {
        return ((Bundle) clip).getIntArray(POSITIONS);
    }

    private Bundle getData(int... positions) {
        Bundle bundle = new Bundle();
        bundle.putIntArray(POSITIONS, positions);
        return bundle;
    }

    /**
     * Forwards to the fragment, so format arguments work as they do in Fragment.getString.
     */
    private String getString(int res, Object... args) {
        return fragment.getString(res, args);
    }

    /**
     * Not cached here; each call asks the fragment again.
     */
    private ContentConfig getConfig() {
        return fragment.getConfig();
    }

    private FragmentActivity requireActivity() {
        return fragment.requireActivity();
    }

    private FragmentManager getChildFragmentManager() {
        return fragment.getChildFragmentManager();
    }

    private SnackBarManager getSnackBarManager() {
        return fragment.getSnackBarManager();
    }
}
