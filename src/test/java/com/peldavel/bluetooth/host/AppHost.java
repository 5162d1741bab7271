package com.peldavel.bluetooth.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.peldavel.bluetooth.Activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        };
        for (String[] singleton : singletons) {
            ReflectionHelpers.setStaticField(classOf(singleton[0]), singleton[1], null);
        }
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

    /** Draws the activity's window into a PNG under target/ and returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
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
