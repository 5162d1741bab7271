/*
 * Turns receive events for one file into three kinds of output: job-progress responses delivered
 * to the app, a Download row in the Room store, and a notification keyed by the request id.
 * onStartReceive must run first, because onReceive and onReceiveCanceled use the response, record
 * and builder it creates. onDataReceived also works without a start: it adopts the response it is
 * given and makes a blank record. Progress, cancel and finish each deliver a new Response built
 * from the kept one.
 */
package com.peldavel.bluetooth.jobs.receiver.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.fragments.DownloadFragment;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.notification.AppNotification;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;

import java.io.File;
import java.util.ArrayList;

/**
 * Follows one incoming file, reflecting progress in a response, a stored Download record and an
 * ongoing notification. Finish and cancel set data and nb to null, and finish also download, so an
 * instance handles one transfer at a time.
 */
public class DownloadListener implements ReceiveHelper.ReceiveListener {
    /**
     * Progress response whose request extra list is updated by index: 0 holds the code, 3 the
     * current offset as text and 4 the total size.
     */
    private Response data;
    /**
     * Room record of the current transfer; it is added on start, updated with progress, then
     * updated with the real path and state on finish.
     */
    private Download download;
    private Context context;
    private Request request;

    /**
     * Notification builder for the transfer. Cancel and finish set it to null, and onDataReceived
     * checks it before posting a completion notification.
     */
    private NotificationCompat.Builder nb;

    public DownloadListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onStartReceive(Request request) {
        this.request = request;
        // The copy gets its own extra list laid out as code, action, incoming extra[2], offset
        // "0", total size (incoming extra[1]), incoming extra[0], and a trailing null. Later steps
        // overwrite entries 0 and 3 by position.
        Request progressRequest = new Request(request);
        progressRequest.extra = new ArrayList<>();
        progressRequest.extra.add("Job Progress");
        progressRequest.extra.add("ume.action.DOWNLOAD");
        progressRequest.extra.add(request.extra.get(2));
        progressRequest.extra.add("0");
        progressRequest.extra.add(request.extra.get(1));
        progressRequest.extra.add(request.extra.get(0));
        progressRequest.extra.add(null);
        data = new Response(progressRequest).setCode("Job Progress");
        Response.deliver(context, data);

        // The record starts with a path built from the file name alone; onDataReceived replaces it
        // with the path that was actually written.
        File file = StorageUtil.getFile(context, false, FileUtil.getName(request.extra.get(0)));
        download = new Download(file.getPath());
        // The state and the expected size from extra[1] are set before the row is inserted.
        // Long.parseLong throws if extra[1] is not a decimal number.
        download.setState(5);
        download.setSize(Long.parseLong(request.extra.get(1)));
        download.setRequest(progressRequest);
        Store.getStore(context).dao().addDownload(download);

        // getBuilder reads the record's icon, so the record must exist before this call.
        nb = getBuilder();
        nb.setContentTitle(context.getString(R.string.downloading_file, file.getName(), BluetoothUtil.deviceName(context)));

        // The cancel button sends a copy of the request to the notification broadcast receiver.
        // The request id serves as both the PendingIntent request code and the notification id,
        // and FLAG_CANCEL_CURRENT replaces any pending intent left under the same id.
        Intent intent = new Intent(context, AppNotification.NotificationBroadcast.class);
        intent.setAction("ume.action.CANCEL_DOWNLOAD");
        intent.putExtra("ume.extra.REQUEST", new Request(request));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, request.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        nb.addAction(R.drawable.close, context.getString(R.string.cancel), pendingIntent);
        // The bar stays indeterminate until the first progress update arrives.
        nb.setProgress(0, 0, true);
        nb.setSmallIcon(android.R.drawable.stat_sys_download);
        AppNotification.getManager(context).loadImage(nb, request.id, file.getPath());
        AppNotification.getManager(context).show(request.id, nb);


    }

    @Override
    public void onReceive(long currentOffset, long expectedTotalSize) {
        // Updates run only when the running byte total is an exact multiple of THROTTLE; all other
        // totals are skipped.
        if (currentOffset % Constants.THROTTLE == 0) {
            data.getRequest().extra.set(3, Long.toString(currentOffset));
            Response.deliver(context, new Response(data));

            // The progress is a fraction from 0 to 1. For example, 512 of 2048 bytes gives 0.25,
            // which the notification shows as 25.
            download.setProgress(currentOffset / (float) expectedTotalSize);
            Response.deliver(context, download, DownloadFragment.RESPONSE_CODE);

            // In percent, as notification progress takes ints and sizes may pass 2 GB.
            nb.setProgress(100, (int) (download.getProgress() * 100), false);
            AppNotification.getManager(context).show(request.id, nb);
        }
    }

    @Override
    public void onReceiveCanceled(Request request) {
        // The kept progress response becomes a cancel report: the code goes in extra[0] and the
        // offset is reset to "0".
        data.setCode("Canceled");
        data.getRequest().extra.set(0, "Canceled");
        data.getRequest().extra.set(3, "0");
        Response.deliver(context, new Response(data));
        Store.getStore(context).dao().removeDownload(download);
        // The id here comes from the parameter, which shadows the request field.
        AppNotification.getManager(context).close(request.id);
        // Nulling nb makes a later onDataReceived skip the completion notification.
        nb = null;
        data = null;
    }

    @Override
    public void onDataReceived(Response data) {
        // If no start ran, the given response is delivered as is. Otherwise the kept progress
        // response becomes the done report, and extra[3] is set to the total from extra[4], so
        // progress reads complete.
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.setCode("Job Done");
            this.data.setFile(data.getFile());
            Request r = this.data.getRequest();
            r.extra.set(0, "Job Done");
            r.extra.set(3, r.extra.get(4));
        }
        Response.deliver(context, new Response(this.data));
        download = download == null ? new Download((String) null) : download;
        String path = data.getFile().getPath();
        download.setPath(path);
        download.setState(FILE.STATE_DOWNLOADED);
        Store.getStore(context).dao().updateDownload(download);

        // A completion notification is posted only if a progress notification still exists. It
        // reuses the request id, so it replaces the progress one, and it can be dismissed because
        // the builder's ongoing flag is overridden.
        if (nb != null) {
            nb = getBuilder();
            nb.setAutoCancel(true);
            nb.setOngoing(false);
            nb.setSmallIcon(android.R.drawable.stat_sys_download_done);
            nb.setContentTitle(context.getString(R.string.file_received, FileUtil.getName(path), BluetoothUtil.deviceName(context)));
            AppNotification.getManager(context).show(request.id, nb);
            AppNotification.getManager(context).loadImage(nb, request.id, path);
        }
        // All per-transfer state is cleared so that the next start begins from nothing.
        this.data = null;
        nb = null;
        download = null;
    }

    /**
     * Shared base for the progress and completion notifications: ongoing, tapping opens the home
     * activity with the open-download action, and the large icon comes from the current record.
     * Both request and download must be non-null when this is called.
     */
    private NotificationCompat.Builder getBuilder() {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL");
        nb.setAutoCancel(false);
        nb.setOngoing(true);
        nb.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("ume.action.OPEN_DOWNLOAD");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, request.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pendingIntent);
        nb.setLargeIcon(ImageUtil.getBitmap(context, download.getIcon()));
        return nb;
    }
}
