/*
 * A process-wide singleton over NotificationManagerCompat that shows, replaces and cancels
 * notifications by id. The first getManager call builds it and, on Android O and later, creates
 * the download and upload channels that builders must name. loadImage fetches a picture with Glide
 * and, through ImageTarget, re-shows the same builder with a big-picture style.
 * NotificationBroadcast receives the cancel intents built with these action strings, turns the
 * parceled request into a cancel request, and either updates it for uploads or dispatches it.
 */
package com.peldavel.bluetooth.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.glide.GlideApp;
import com.peldavel.bluetooth.jobs.data.Request;

public class AppNotification {

    /**
     * Channel ids passed to NotificationCompat.Builder; UPLOAD_CHANNEL is the one the send
     * listener uses.
     */
    public static final String DOWNLOAD_CHANNEL = "DOWNLOAD_CHANNEL";
    public static final String UPLOAD_CHANNEL = "UPLOAD_CHANNEL";

    /**
     * Intent action strings; CANCEL_UPLOAD is the only one NotificationBroadcast tests for.
     */
    public static final String OPEN_LOG = "ume.action.OPEN_LOG";
    public static final String OPEN_DOWNLOAD = "ume.action.OPEN_DOWNLOAD";
    public static final String OPEN_DEVICE_PICKER = "ume.action.OPEN_DEVICE_PICKER";

    public static final String CANCEL_DOWNLOAD = "ume.action.CANCEL_DOWNLOAD";
    public static final String CANCEL_UPLOAD = "ume.action.CANCEL_UPLOAD";

    private Context context;
    /**
     * Bound to the main looper because Glide requires into() to be called on the main thread.
     */
    private Handler uiHandler;
    private NotificationManagerCompat manager;

    private static AppNotification instance;

    private AppNotification(Context context){
        this.context = context.getApplicationContext();
        uiHandler = new Handler(Looper.getMainLooper());
        manager = NotificationManagerCompat.from(this.context);

        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // given to a builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String description = context.getString(R.string.download_channel_desc);
            String name = context.getString(R.string.download_channel);
            createChannel(name, description, DOWNLOAD_CHANNEL);

            description = context.getString(R.string.upload_channel_desc);
            name = context.getString(R.string.upload_channel);
            createChannel(name, description, UPLOAD_CHANNEL);
        }
    }

    /**
     * Synchronized lazy creation; only the context from the first call is kept, as its application
     * context.
     */
    public static synchronized AppNotification getManager(Context context){
        if(instance == null){
            instance = new AppNotification(context);
        }

        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String name, String description, String channelId) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setLightColor(context.getColor(R.color.colorPrimary));
        channel.enableLights(true);
        channel.setDescription(description);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Creating a channel whose id already exists does not reset its importance, so building
        // the instance again does not undo user changes.
        manager.createNotificationChannel(channel);
    }

    public void show(int id, NotificationCompat.Builder nb){
        // Notifying with an id that is already shown replaces that notification.
        manager.notify(id, nb.build());
    }

    public void close(int id){
        manager.cancel(id);
    }

    /**
     * When the bitmap arrives, ImageTarget shows the builder again under the same id, with whatever
     * state it holds at that moment.
     */
    public void loadImage(NotificationCompat.Builder builder, int id, String image){
        // The lambda holds the builder itself, not a copy, so changes made to it before the bitmap
        // arrives are included when ImageTarget shows it.
        uiHandler.post(() -> {
            GlideApp.with(context)
                    .asBitmap()
                    .load(image)
                    .into(new ImageTarget(builder, id, context));
        });
    }

    /**
     * Cancels every notification this app has posted, whatever its id.
     */
    public void closeAll(){
        manager.cancelAll();
    }

    public static class NotificationBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is the Request that the send listener put under this key; cancelRequest
            // turns it into the request sent on below.
            Request request = RequestFactory.cancelRequest(
                    (Request) intent.getParcelableExtra("ume.extra.REQUEST")
            );

            // Upload cancels clear FLAG_REQUEST and update the request. Every other action is
            // dispatched.
            if(CANCEL_UPLOAD.equals(intent.getAction())){
                request.clearFlag(Request.FLAG_REQUEST);
                RequestFactory.updateRequest(context, request);
                return;
            }

            RequestFactory.dispatchRequest(request, context);
        }
    }

    /**
     * A Glide target of fixed size, 200 dp square, bound to one builder and one notification id.
     */
    public static class ImageTarget extends SimpleTarget<Bitmap> {

        private NotificationCompat.Builder nb;
        private Context context;
        private int id;

        ImageTarget(NotificationCompat.Builder nb,
                    int id, Context context) {
            // Converts 200 dp to pixels for this context, so the requested bitmap size follows the
            // screen density.
            super(AppUtil.dp(context, 200), AppUtil.dp(context, 200));
            this.nb = nb;
            this.id = id;
            this.context = context;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Building the style with nb attaches it to that builder, so the shared builder keeps
            // the big picture for any later show.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(nb);
            style.bigPicture(resource);
            // Re-posts under the original id, replacing what is on screen, even if that id was
            // cancelled in the meantime.
            AppNotification.getManager(context).show(id, nb);
        }
    }
}
