package com.peldavel.bluetooth.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.TargetTracker;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host that the app runs in here, shared by the start and the tests: a fresh process each
 * time, the peer phone and the system providers stand in for what Robolectric lacks, and the app is
 * launched from its launcher intent.
 */
public final class AppHost {
    public static ContactsStandIn contacts;

    private AppHost() {
    }

    /** Sets up the host as a new process would find it, with the stand-ins in place. */
    public static void prepare() {
        // Robolectric keeps the app's classes between tests; their process singletons are cleared.
        String[][] singletons = {
                {"com.peldavel.bluetooth.connections.ConnectionManagerFactory", "connectionManager"},
                {"com.peldavel.bluetooth.concurrent.JobSchedulerFactory", "inBoundJobScheduler"},
                {"com.peldavel.bluetooth.concurrent.JobSchedulerFactory", "outBoundJobScheduler"},
                {"com.peldavel.bluetooth.room.db.Store", "store"},
                {"com.peldavel.bluetooth.notification.AppNotification", "instance"},
                {"com.peldavel.bluetooth.Utility.CrashManager", "crashManager"},
                {"com.peldavel.bluetooth.Utility.StorageUtil", "cache"},
                {"com.peldavel.bluetooth.Utility.StorageUtil", "delete"},
                {"com.peldavel.bluetooth.Utility.StorageUtil", "download"},
                {"com.peldavel.bluetooth.Utility.BluetoothUtil", "devices"},
                {"com.peldavel.bluetooth.Utility.ImageUtil", "retriever"},
                // The libraries' singletons would keep the last test's receivers, context and the
                // snackbar still showing, which new snackbars would wait behind.
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
                {"com.google.android.material.snackbar.SnackbarManager", "snackbarManager"},
        };
        for (String[] singleton : singletons) {
            ReflectionHelpers.setStaticField(classOf(singleton[0]), singleton[1], null);
        }
        Glide.tearDown();
        // FileProvider would keep the roots of the first test's data folder, which each test moves.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(classOf("com.peldavel.bluetooth.Utility.BluetoothUtil"), "isSet", false);
        PeerPhone.install(context);
        ReflectionHelpers.setStaticField(classOf("com.peldavel.bluetooth.Utility.BluetoothUtil"), "adapter",
                android.bluetooth.BluetoothAdapter.getDefaultAdapter());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        contacts = Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts HomeActivity from the launcher intent, as the launcher of a phone does. */
    public static HomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Installs a web browser: an app that views http and https addresses. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("app.browser", "app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        install(browser, filter);
    }

    /** Installs an app whose activity handles the action, with the MIME type (or null) and categories. */
    public static void installApp(String action, String type, String... categories) {
        ComponentName app = new ComponentName("app." + action.toLowerCase(Locale.ROOT), "app.Main");
        IntentFilter filter = type == null ? new IntentFilter(action) : IntentFilter.create(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String category : categories) {
            filter.addCategory(category);
        }
        install(app, filter);
    }

    private static void install(ComponentName activity, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * Connects to the peer as a user does: opens the device picker from the toolbar, taps the peer's
     * row, waits until the handshake has passed, then closes the picker.
     */
    public static void connect(HomeActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DevicePickerFragment");
        RecyclerView list = picker.getDialog().findViewById(R.id.recycler);
        list.getChildAt(0).performClick();
        waitUntil("handshake", () -> ConnectionManagerFactory.createManager(activity).aclConnected());
        picker.getDialog().findViewById(R.id.close).performClick();
        idle();
    }

    /**
     * Sends a system broadcast (Bluetooth state, discovery, a lost link) as the system does, where
     * each receiver gets its own copy of the intent: Robolectric hands them all one Intent, whose
     * extras the app's receivers rewrite. Call it on the main thread.
     */
    public static void systemBroadcast(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper receiver : shadowOf((Application) context).getRegisteredReceivers()) {
            if (receiver.intentFilter.matchAction(intent.getAction())) {
                receiver.broadcastReceiver.onReceive(receiver.context, new Intent(intent));
            }
        }
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the app's background threads run until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a snackbar shows the text, letting the bars queued before it time out. */
    public static void waitForSnackbar(Activity activity, String text) {
        waitUntil("snackbar \"" + text + "\"", () -> {
            TextView shown = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            if (shown != null && shown.getText().toString().equals(text)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return false;
        });
    }

    /**
     * Waits until root is laid out (a list's rows done appearing) and Glide, which decodes on its
     * own threads, has settled every image under it.
     */
    public static void waitForImages(View root) {
        waitUntil("images", () -> !root.isLayoutRequested() && !loading(root)
                && !(root instanceof RecyclerView && ((RecyclerView) root).isAnimating()));
    }

    /**
     * Waits until the pictures that the app loads outside its views, for its notifications, have
     * come or failed: each that comes shows its notification again.
     */
    public static void waitForPictures() {
        waitUntil("pictures", () -> {
            TargetTracker targets = ReflectionHelpers.getField(Glide.with(RuntimeEnvironment.getApplication()), "targetTracker");
            for (Target<?> target : targets.getAll()) {
                if (target.getRequest() != null && target.getRequest().isRunning()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean loading(View view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request && ((Request) request).isRunning()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG under target/ and returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's view (a dialog's decor view, for one) into a PNG under target/. */
    public static File screenshot(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
