/*
 * Tracks one outgoing file send from start to finish. onSendStart records a Download row in the
 * store, registers with CrashManager and shows an ongoing upload notification with a cancel
 * action. onSend pushes progress to the UI and the notification, and onSendEnd writes a Log entry
 * and replaces the notification with a finished one. onSendCancelled, which the crash callback
 * also reaches, closes the notification instead, and both end paths run onEnd to drop the Download
 * row and detach from CrashManager. onSendStart must come first, because it sets the request,
 * download and builder that every other callback reads.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.CrashManager;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.Utility.TextUtil;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.fragments.DownloadFragment;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.notification.AppNotification;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.entity.Log;

public class SingleFileSendListener implements SendHelper.SendListener, CrashManager.CrashListener {

    /**
     * Kept as the application context, so it stays valid for the whole process whatever context
     * was passed in.
     */
    private Context context;
    /**
     * The notification builder currently on screen; onSendStart creates it and onSendEnd swaps in
     * a new one.
     */
    private NotificationCompat.Builder nb;
    private Request request;
    private Download download;

    public SingleFileSendListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAppCrashed() {
        // app crashed, let's stop the send
        onSendCancelled();
    }

    @Override
    public void onSendStart(Request request) {
        this.request = request;
        // Extra 0 of the request is the file path; the same index is read again in onSendEnd.
        String path = request.extra.get(0);
        String name = FileUtil.getName(path,context);

        download = new Download(path);
        download.setIcon(FileUtil.getIcon(name));
        download.setState(4);
        download.setSize(FileUtil.getSize(path, context));
        download.setRequest(request);
        // This same Download object is what onEnd later removes, so it must stay the one stored
        // here.
        Store.getStore(context).dao().addDownload(download);

        // this listener get triggered when the app crash, in this case we have to clean up
        CrashManager.attach().addListener(this);

        // setup notification
        nb = getBuilder();
        nb.setContentTitle(context.getString(R.string.sending_file, name, BluetoothUtil.deviceName(context)));
        Intent intent = new Intent(context, AppNotification.NotificationBroadcast.class);
        intent.setAction(AppNotification.CANCEL_UPLOAD);
        // The receiver in AppNotification reads this extra back under the same key to build the
        // cancel request.
        intent.putExtra("ume.extra.REQUEST", new Request(request));
        // The request id is the request code, and FLAG_CANCEL_CURRENT drops any earlier pending
        // intent with that id, so the extra always carries this request.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                request.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        nb.addAction(R.drawable.close, context.getString(R.string.cancel), pendingIntent);
        // Indeterminate bar until the first throttled onSend call sets a real percentage.
        nb.setProgress(0,0,true);
        nb.setSmallIcon(android.R.drawable.stat_sys_upload);
        // The image loads later and re-shows this builder under the same id, picking up whatever
        // progress it holds by then.
        AppNotification.getManager(context).loadImage(nb, request.id, path);
        AppNotification.getManager(context).show(request.id, nb);
    }

    @Override
    public void onSend(long uploaded, long totalSize) {
        // update every 20kb
        if ((uploaded % Constants.THROTTLE) == 0) {
            // Fraction from 0 to 1; for example, 5 of 20 gives 0.25, which the notification shows
            // as 25.
            download.setProgress(uploaded / ((float) totalSize));
            Response.deliver(context, download, DownloadFragment.RESPONSE_CODE);
            // Notification progress takes ints, so it is given in percent; sizes may pass 2 GB.
            nb.setProgress(100, (int) (download.getProgress() * 100), false);
            AppNotification.getManager(context).show(request.id, nb);
        }
    }

    @Override
    public void onSendEnd() {
        // The finished send is logged under the path taken from extra 0.
        String path = request.extra.get(0);
        Log log = new Log();
        String name = FileUtil.getName(path,context);
        log.setTo(path)
                .setAction(context.getString(R.string.download))
                .setDescription(context.getString(R.string.download_log,
                        BluetoothUtil.deviceName(context), TextUtil.bold(name)))
                .setActionCode(Log.ACTION_CODE_DOWNLOAD)
                .setIcon(FileUtil.getIcon(name))
                .setType(ViewType.LOG_IMAGE);
        Store.getStore(context).dao().addLog(log);

        // setup a new notification
        nb = getBuilder();
        nb.setContentTitle(context.getString(R.string.file_sent, name,
                BluetoothUtil.deviceName(context)));
        nb.setAutoCancel(true);
        nb.setOngoing(false);
        nb.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        AppNotification.getManager(context).loadImage(nb, request.id, path);
        // Shown under the request id, so it replaces the progress notification rather than adding
        // a second one.
        AppNotification.getManager(context).show(request.id, nb);

        onEnd();
    }

    @Override
    public void onSendCancelled() {
        // Runs for a user cancel and for a crash alike, cleaning the store before the notification
        // goes away.
        onEnd();

        // close the notification
        AppNotification.getManager(context).close(request.id);
    }

    /**
     * Shared tail of the end and cancel paths; without the removeListener call, a later crash
     * would call onSendCancelled on a finished send.
     */
    private void onEnd() {
        // remove from db and detach the crash listener
        Store.getStore(context).dao().removeDownload(download);
        CrashManager.attach().removeListener(this);
    }

    /**
     * Reads download and request, so it can only run after onSendStart has set both.
     */
    private NotificationCompat.Builder getBuilder(){
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, AppNotification.UPLOAD_CHANNEL);
        nb.setAutoCancel(false);
        nb.setOngoing(true);
        nb.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        // The large icon comes from the icon chosen for the file in onSendStart.
        nb.setLargeIcon(ImageUtil.getBitmap(context, download.getIcon()));
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction(AppNotification.OPEN_DOWNLOAD);
        // Tapping opens HomeActivity with the OPEN_DOWNLOAD action; FLAG_UPDATE_CURRENT keeps a
        // pending intent already held for this id and refreshes its extras.
        nb.setContentIntent(PendingIntent
                .getActivity(context, request.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return nb;
    }
}
