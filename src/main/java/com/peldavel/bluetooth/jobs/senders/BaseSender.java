/*
 * Sends a range of items from a DataSource, one item per round, on top of DataSender's request
 * handling. onSend chooses among a count query, a FOUND or NOT_FOUND answer about the last item,
 * and the normal path that sends pending data or moves on. Info holds the current index start and
 * the exclusive end; both are -1 until the first request fills them from extra[0] and extra[1].
 * next builds the request for the item at start and either runs checkExist or prepares the data
 * straight away. Subclasses supply the Info, the source and prepare.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.SendHelper;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Log;

import java.io.IOException;

public abstract class BaseSender extends DataSender {

    /**
     * Created on first use by getDataSource; reset keeps it while the connection is up.
     */
    private DataSource dataSource;
    private Info info;
    private String permission;

    public BaseSender(Context context, String permission) {
        this(context, null, permission);
    }

    public BaseSender(Context context, SendHelper.SendListener listener, String permission) {
        super(context, listener);
        this.permission = permission;
        this.info = createInfo();
    }

    /**
     * Sets a new request with a fresh connection id as the current one, then asks the source to
     * fill it. A null result cancels the job, and reaching end reports Job Done. For example, with
     * start 3 and end 5, items 3 and 4 are sent and the third call reports done.
     */
    private boolean next() throws IOException {
        boolean sent;
        Request r = null;
        if (info.start < info.end) {
            r = createRequest(getRequest());
            send(r);
            r = getDataSource().get(info.start, r);
            if (r != null) {
                // start advances only after an item is fetched, so a later NOT_FOUND finds this
                // item at start-1.
                info.start++;
                // If checkExist returns true, the item is not prepared here; its data waits for a
                // FOUND or NOT_FOUND request.
                if (!checkExist(r))
                    prepare(r);
                sent = true;
            }else {
                dispatchAction("Canceled");
                sent = false;
            }
        } else {
            dispatchAction("Job Done");
            sent = false;
        }
        return sent;
    }

    @Override
    public void reset() {
        // The range goes back to -1/-1. The source is closed and dropped only when the connection
        // is down, so a connected sender reuses it.
        super.reset();
        info.reset();
        if (dataSource != null && !ConnectionManagerFactory.createManager(getContext()).isConnected()){
            dataSource.close();
            dataSource = null;
        }
    }

    @Override
    protected boolean onSend() throws IOException {
        SendHelper helper = getHelper();
        Request request = getRequest();
        Info info = getInfo();
        boolean send = false;
        // A count request only reports the item count or the missing permission. No item is sent.
        if (request.hasFlag(Request.FLAG_COUNT)) {
            if (hasPermission()) {
                DataSource data = getDataSource();
                int size = data == null ? 0 : data.size();
                dispatchAction("Data count", Integer.toString(size));
            } else {
                dispatchAction("Permission", Boolean.toString(false), permission);
            }
        } else if (request.hasFlag(Request.FLAG_NOT_FOUND) || request.hasFlag(Request.FLAG_FOUND)) {
            // The flags are read before clearing. FOUND moves to the next item, and NOT_FOUND
            // prepares the item fetched last (start-1).
            int flag = request.flag;
            request.clearFlag(Request.FLAG_FOUND | Request.FLAG_NOT_FOUND);
            // The flags are cleared before this check, so the saved value decides the branch.
            if ((flag & Request.FLAG_FOUND) == Request.FLAG_FOUND)
                send = next();
            else
                send = prepare(getDataSource().get(info.start - 1, request));

        } else {
            if (hasPermission()) {
                // A start of -1 marks the first call of a job: the range is read from the request,
                // and a source that cannot be created cancels the job.
                if (info.start == -1) {
                    fillInfo(request);
                    if (getDataSource() == null) {
                        dispatchAction("Canceled");
                        send = false;
                    } else {
                        // When the helper's send returns false, the next item is started;
                        // otherwise the job reports that it should run again.
                        if (!helper.send(request))
                            send = next();
                        else
                            send = true;
                    }
                } else {
                    if (!helper.send(request))
                        send = next();
                    else
                        send = true;
                }
            } else {
                dispatchAction("Permission", Boolean.toString(false), permission);
            }
        }
        return send;
    }

    protected abstract Info createInfo();

    protected abstract DataSource createDataSource();

    protected abstract boolean prepare(Request request);

    /**
     * Unchecked cast to the caller's chosen source type. createDataSource runs on first use and
     * again after a reset that dropped the source.
     */
    protected <D extends DataSource> D getDataSource() {
        if (dataSource == null)
            dataSource = createDataSource();
        return (D) dataSource;
    }

    protected final <I extends Info> I getInfo() {
        if (info == null)
            info = createInfo();
        return (I) info;
    }

    /**
     * Both bounds are decimal strings, and parseInt throws on anything else. For example, extras
     * "0" and "10" cover items 0 through 9.
     */
    protected void fillInfo(Request request) {
        Info i = getInfo();
        i.start = Integer.parseInt(request.extra.get(0));
        i.end = Integer.parseInt(request.extra.get(1));
    }

    /**
     * Pauses the sender and sends the item's request at once. It returns true, so next does not
     * prepare the item, and a later call to send sets the state back to active.
     */
    protected boolean checkExist(Request request) throws IOException {
        setState(STATE_PAUSED);
        getHelper().sendNow(request);
        return true;
    }

    protected void log(int msg, int icon, int action) {
        Context context = getContext();
        log(context.getString(msg, BluetoothUtil.deviceName(context)), icon, context.getString(action));
    }

    /**
     * Each call adds one log row with the read action code to the store.
     */
    protected void log(String description, int icon, String action) {
        Context context = getContext();
        Log log = new Log();
        log.setAction(action)
                .setDescription(description)
                .setActionCode(Log.ACTION_CODE_READ)
                .setIcon(icon)
                .setType(ViewType.LOG);
        Store.getStore(context).dao().addLog(log);
    }

    /**
     * Copies the request under a new id taken from the connection manager.
     */
    protected Request createRequest(Request request) {
        return new Request(
                ConnectionManagerFactory.createManager(getContext()).createId(),
                request
        );
    }

    protected boolean hasPermission() {
        // A null permission means none is needed.
        return permission == null || ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface DataSource {
        Request get(int index, Request request);

        int size();

        void close();

        void refresh();
    }

    /**
     * Index range of the current job; -1 in both fields means no range is set yet.
     */
    protected static class Info {
        int start;
        int end;

        protected Info() {
            reset();
        }

        void reset() {
            start = -1;
            end = -1;
        }
    }
}
