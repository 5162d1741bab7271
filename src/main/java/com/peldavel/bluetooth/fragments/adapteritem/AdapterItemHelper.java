/*
 * Applies the results of file jobs (progress, delete, add, rename, copy, move, download) to rows
 * of an adapter of Response items. The rows are addressed by the adapter position carried in each
 * job request's extras. dispatchItemRequest marks a row busy, records it in a static per-owner
 * pending map and sends the request. dispatchAction then checks each incoming response, updates
 * the row's progress or final state, and drops the pending entry. Rows that should disappear are
 * first disabled and kept in a second static map. They are removed only after the owner has no
 * pending jobs left.
 */
package com.peldavel.bluetooth.fragments.adapteritem;

import android.content.Context;
import android.util.SparseArray;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.fragments.util.ContentConfig;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;

import java.util.ArrayList;

/**
 * This handles dispatching of job responses to the items of an {@link ItemAdapter} within a fragment.
 */
public class AdapterItemHelper {

    /**
     * Static and therefore shared by every helper. It is keyed first by config.owner and then by
     * adapter position, and it holds the in-flight row for each requested job.
     */
    private static SparseArray<SparseArray<Response>> pending = new SparseArray<>(10);
    /**
     * Rows waiting for removal, with the same keying. They are kept until the owner's pending map
     * is empty, because removing a row earlier would shift the positions that other in-flight
     * responses carry.
     */
    private static SparseArray<SparseArray<Response>> pendingRemove = new SparseArray<>(10);
    /**
     * Reads incoming job responses. Their extras hold the action at index 1, the position at 2,
     * progress and max at 3 and 4, and the from and to paths at 5 and 6.
     */
    private static ValueRetriever retriever = new ItemValueRetriever();

    private ItemAdapter<Response> adapter;
    private ContentConfig config;

    public AdapterItemHelper(ContentConfig config) {
        this.adapter = config.adapter;
        this.config = config;
    }

    /**
     * Execute an action within adapters, without external dependency on the adapter or state holder.
     */
    public static void dispatchAction(AdapterItemHelper helper, Response response) {
        if (!isValid(response)) return;
        int pos = retriever.getPos(response);
        // Checks that the row at the response's position still holds the same source path, so that
        // a response never updates a row that has moved or been replaced.
        boolean valid = helper.validItem(pos, retriever.getFrom(response));
        switch (response.getCode()) {
            case "Job Progress":
                if (valid) helper.onProgress(response);
                break;
            case "Job Done":
            case "Canceled":
                if (valid) dispatchAction(retriever.getAction(response), helper, response);
                // The pending entry is dropped even when the row no longer matches. Otherwise a
                // finished job would block dispatchPendingRemove for good.
                helper.itemFrom(response, true);
                helper.dispatchPendingRemove();
                break;
        }
    }

    /**
     * If the response is sufficient to execute an action.
     */
    public static boolean isValid(Response response) {
        int len = response.getRequest().extra != null ? response.getRequest().extra.size() : 0;
        // Responses with fewer than 7 extras are rejected, because the retriever reads indices up
        // to 6.
        if (len < 7) return false;
        switch (retriever.getAction(response)) {
            case "ume.action.DELETE":
            case "ume.action.ADD":
            case "ume.action.RENAME":
            case "ume.action.MOVE":
            case "ume.action.COPY":
            case "ume.action.DOWNLOAD":
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks if the item at the position exists and has the given from value.
     */
    public boolean validItem(int pos, String from) {
        // A position at or past the item count gives null and therefore false. The source path of
        // a row is read with the RequestFactory retriever, because rows use a different extras
        // layout from job responses.
        Response item = adapter.getItemCount() > pos ? adapter.getItem(pos) : null;
        return item != null && item.getRequest() != null && from.equals(RequestFactory.getRetriever().getFrom(item));
    }

    /**
     * Gets the pending item the response represents, optionally removing it from the pending items.
     */
    private Response itemFrom(Response response, boolean remove) {
        int pos = retriever.getPos(response);
        SparseArray<Response> array = pending.get(config.owner);
        // The owner's pending map must already exist, which means addToPending has run for this
        // owner.
        Response item = array.get(pos);
        if (remove) array.remove(pos);
        return item;
    }

    public static ValueRetriever getRetriever() {
        return retriever;
    }

    /**
     * Dispatch the correct handler in the adapter helper, invoked when the job is done or canceled.
     */
    private static void dispatchAction(String action, AdapterItemHelper helper, Response response) {
        switch (action) {
            case "ume.action.DELETE":
                helper.onItemDelete(response);
                break;
            case "ume.action.ADD":
                helper.onItemAdd(response);
                break;
            case "ume.action.RENAME":
                helper.onItemRename(response);
                break;
            case "ume.action.COPY":
                helper.onItemCopy(response);
                break;
            case "ume.action.MOVE":
                helper.onItemMove(response);
                break;
            case "ume.action.DOWNLOAD":
                helper.onItemDownload(response);
                break;
        }
    }

    /**
     * Creates a dummy folder response. This is used to insert items ahead of time.
     */
    public static Response createResponse(Context context, int owner, String path, String name) {
        // A placeholder row gets a new request id and extras of [full path, "0", "true"], so that
        // index 0 is the path and index 2 the folder flag. For example, path "/a" and name "b"
        // give "/a/b".
        Request request = new Request(ConnectionManagerFactory.createManager(context).createId(), owner);
        request.extra = new ArrayList<>();
        String value = path + "/" + name;
        request.extra.add(value);
        request.extra.add("0");
        request.extra.add("true");
        FILE file = new FILE(value);
        file.setState(FILE.STATE_CANCELABLE);
        file.setIcon(R.drawable.folder);
        return new Response(request).setFile(file);
    }

    /***
     * Updates the item with the new action, will be invoked when a user requests an action to be carried out.
     */
    public void dispatchItemRequest(Request request, Response response) {
        if (request == null) return;
        // The row is marked busy and labelled, and it is recorded as pending before the request is
        // sent. onProgress and the completion handlers read that pending entry.
        response.getFile().setState(FILE.STATE_CANCELABLE);
        response.setAction(getAction(request));
        adapter.set(response.getPos(), response);
        addToPending(response);
        RequestFactory.dispatchRequest(request, adapter.getContext());
    }

    /***
     * Updates the state of the item within adapter. Will use the pending item from {@link #addToPending(Response)}.
     */
    private void onProgress(Response response) {
        int pos = retriever.getPos(response);
        Response current = adapter.getItem(pos);
        float progress = retriever.getProgress(response);
        float max = retriever.getMaxProgress(response);
        // Progress is stored as a fraction. For example, 30 of 120 becomes 0.25.
        current.getFile().setProgress(progress / max);

        Response pendingItem = itemFrom(response, false);
        // The row takes back the pending entry's state and action label whenever they differ.
        if (current.getFile().getState() != pendingItem.getFile().getState()) {
            current.getFile().setState(pendingItem.getFile().getState());
            current.setAction(pendingItem.getAction());
        }
        adapter.set(pos, current);
    }

    /**
     * Resets the item state and, on completion, applies the new name and path.
     */
    private void onItemRename(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        FILE file = item.getFile();
        file.setState(FILE.STATE_NONE);
        if (retriever.completed(response)) {
            String to = retriever.getTo(response);
            file.setName(FileUtil.getName(to));
            // Index 0 of the row's own request holds its path, so the new path is written there to
            // keep later validItem checks matching.
            item.getRequest().extra.set(0, to);
        }
        adapter.set(pos, item);
    }

    /**
     * Applies the new path on completion, otherwise marks the added item for removal.
     */
    private void onItemAdd(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        if (retriever.completed(response)) {
            // A completed add keeps the placeholder, counts it and gives it its final path.
            config.count++;
            item.getRequest().extra.set(0, retriever.getTo(response));
            item.getFile().setState(FILE.STATE_NONE);
            adapter.set(pos, item);
        } else {
            // A failed or cancelled add removes the placeholder, which goes through the deferred
            // removal path.
            addPendingRemove(item, pos);
        }

    }

    /**
     * Marks the item for removal on completion, otherwise resets its state.
     */
    private void onItemDelete(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        if (retriever.completed(response)) {
            // A completed delete removes the row; otherwise the row is simply reset.
            addPendingRemove(item, pos);
        } else {
            item.getFile().setState(FILE.STATE_NONE);
            adapter.set(pos, item);
        }
    }

    /**
     * Resets the state of the copied item.
     */
    private void onItemCopy(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        item.getFile().setState(FILE.STATE_NONE);
        adapter.set(pos, item);
    }

    /**
     * Marks the item for removal on completion, otherwise resets its state.
     */
    private void onItemMove(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        if (retriever.completed(response)) {
            addPendingRemove(item, pos);
        } else {
            item.getFile().setState(FILE.STATE_NONE);
            adapter.set(pos, item);
        }
    }

    /**
     * Updates the item with the downloaded path.
     */
    private void onItemDownload(Response response) {
        int pos = retriever.getPos(response);
        Response item = adapter.getItem(pos);
        boolean completed = retriever.completed(response);
        // The downloaded path comes from the response's file, not from the extras.
        if (completed) item.getFile().setPath(response.getFile().getPath());
        item.getFile().setState(completed ? FILE.STATE_DOWNLOADED : FILE.STATE_NONE);
        adapter.set(pos, item);
    }

    public void addToPending(Response response) {
        SparseArray<Response> array = pending.get(config.owner);
        if (array == null) {
            array = new SparseArray<>();
            pending.put(config.owner, array);
        }
        // Keyed by position, so a second request on the same row replaces the first in the map.
        array.put(response.getPos(), response);
    }

    private void addPendingRemove(Response response, int pos) {
        SparseArray<Response> array = pendingRemove.get(config.owner);
        if (array == null) {
            array = new SparseArray<>();
            pendingRemove.put(config.owner, array);
        }
        array.append(pos, response);
        // The row is shown disabled and config.count drops at once, although the adapter removal
        // happens later.
        response.getFile().setState(FILE.STATE_DISABLE);
        adapter.set(pos, response);
        config.count--;
    }

    private void dispatchPendingRemove() {
        SparseArray<Response> array = pendingRemove.get(config.owner);
        if (pending.get(config.owner).size() == 0 && array != null) {
            // The loop runs from the highest key down, so each removal leaves the lower keys still
            // pointing at their rows. For example, removing 5 before 2 keeps position 2 correct.
            for (int x = array.size() - 1; x >= 0; x--) {
                int key = array.keyAt(x);
                Response response = array.get(key);
                String from = RequestFactory.getRetriever().getFrom(response);
                // Each row is checked again before removal, and rows that no longer match are
                // skipped.
                if (validItem(key, from)) {
                    adapter.remove(key);
                }
            }
            // The map is cleared whether or not its rows were removed.
            array.clear();
        }
    }

    private String getAction(Request request) {
        int id;
        // On outgoing requests the action sits at index 0. Unknown actions fall back to the
        // downloading label.
        switch (request.extra.get(0)) {
            case "ume.action.DELETE":
                id = R.string.deleting;
                break;
            case "ume.action.RENAME":
                id = R.string.renaming;
                break;
            case "ume.action.MOVE":
                id = R.string.moving;
                break;
            case "ume.action.COPY":
                id = R.string.copying;
                break;
            case "ume.action.ADD":
                id = R.string.creating;
                break;
            case "ume.action.DOWNLOAD":
            default:
                id = R.string.downloading;
                break;
        }
        return adapter.getContext().getString(id);
    }

    public void discardPendingRemove(int key) {
        // Takes a position out of the removal queue so that dispatchPendingRemove leaves that row
        // alone.
        pendingRemove.get(config.owner).delete(key);
    }
}
