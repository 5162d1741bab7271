/*
 * Drives the drawer's send file against a documents app put in place in setUp: a picker activity
 * for open and get-content intents, and a provider that names and sizes the picked document. The
 * picker's result hands back DOCUMENT, whose bytes come from the supplier each test registers.
 * Because PeerPhone loops the link back, the peer's copy is written to this phone's download
 * folder as report.txt. One test waits for the whole file, its log row and the final Download
 * rows. The other lets the document trickle in, cancels it from the downloads screen and checks
 * that both sides are cleared. Rows are read from the app's Room database with plain SQL.
 */
package com.peldavel.bluetooth.jobs.senders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.recyclerview.PageAdapter;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.Supplier;

/** Send file: a document picked on this phone goes to the peer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleFileSenderTest {
    /**
     * Authority "documents" and document id "7". The authority matches the provider registered in
     * setUp.
     */
    private static final Uri DOCUMENT = DocumentsContract.buildDocumentUri("documents", "7");
    /**
     * 300 KiB, the same size that Documents reports for the picked file.
     */
    private final byte[] data = new byte[300 * 1024];
    private HomeActivity activity;
    private File received;
    /**
     * Volatile because the test thread clears it while another thread reads the document stream.
     */
    private volatile boolean trickle = true;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // Granted before launch, so the app can write the received file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's documents app: a picker, and the provider that serves what it picks.
        PackageManager packages = context.getPackageManager();
        ComponentName picker = new ComponentName("documents", "documents.Picker");
        shadowOf(packages).addActivityIfNotPresent(picker);
        // The picker answers both actions, and send then checks that the app uses
        // ACTION_OPEN_DOCUMENT.
        for (String action : new String[] {Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addDataType("*/*");
            shadowOf(packages).addIntentFilterForActivity(picker, filter);
        }
        ProviderInfo provider = new ProviderInfo();
        provider.authority = provider.packageName = "documents";
        provider.name = Documents.class.getName();
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = "documents";
        // Creating the provider with this info ties the "documents" authority to it, so the app's
        // name and size lookup reaches Documents.
        Robolectric.buildContentProvider(Documents.class).create(provider);
        shadowOf(packages).addOrUpdateProvider(provider);
        // This filter registers the provider as a documents provider.
        shadowOf(packages).addIntentFilterForProvider(new ComponentName("documents", provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // As a photo would, it does not shrink in the link's compression.
        new Random(7).nextBytes(data);
        // Launched only after the picker and provider are registered, so the app finds them when
        // send file runs.
        activity = AppHost.launch();
        AppHost.connect(activity);
        received = new File(StorageUtil.getDownloadPath(activity), "report.txt");
    }

    @Test
    public void aPickedDocumentArrivesOnThePeerAndIsLogged() throws Exception {
        send(() -> new ByteArrayInputStream(data));
        // Both conditions are needed: the file can be complete before the log row is written.
        AppHost.waitUntil("sent", () -> received.length() == data.length && logs().length() > 0);
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
        // logs() joins actionCode and description, so 5 is the code the query filters on.
        assertEquals("5 Peer Phone downloaded <strong>report.txt</strong>", logs());
        // downloads() lists the rows newest first. Only the received copy in state 2 must remain
        // once the sender's row is removed.
        AppHost.waitUntil("sender's row gone", () -> downloads().equals(received.getPath() + " 2"));
        for (Notification shown : notifications().getAllNotifications()) {
            assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
        }
    }

    @Test
    public void aSendCanceledFromTheDownloadsScreenEndsOnBothPhones() {
        // Half of it comes at once, then the document trickles in until the test ends.
        send(() -> new InputStream() {
            private int read;

            @Override
            public int read() {
                try {
                    // The first half, 153600 bytes, comes without delay. Each later byte waits 20
                    // ms, about 50 bytes a second, so the send is still running when it is
                    // canceled.
                    Thread.sleep(++read > data.length / 2 ? 20 : 0);
                } catch (InterruptedException e) {
                    return -1;
                }
                // Once trickle is cleared, or the sleep is interrupted, the stream reports its
                // end.
                return trickle ? data[read - 1] & 0xff : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // Bulk reads serve the rest of the first half in one call, for example min(8192,
                // 153600) = 8192 at the start. After that they serve one byte per call, so every
                // byte's delay applies.
                int n = read >= data.length / 2 ? 1 : Math.min(length, data.length / 2 - read);
                for (int i = 0; i < n; i++) {
                    int b = read();
                    if (b < 0) {
                        return -1;
                    }
                    buffer[offset + i] = (byte) b;
                }
                return n;
            }
        });
        // Waits for more than 64 KiB on the peer side and a Download row in state 4.
        AppHost.waitUntil("sending", () -> received.length() > 64 * 1024 && downloads().contains(" 4"));
        // As a user does, cancel once the notification is complete: its picture has come.
        AppHost.waitForPictures();
        ((NavigationView) activity.findViewById(R.id.sideNavigation)).getMenu().performIdentifierAction(R.id.viewFiles, 0);
        // Runs the main looper so the downloads screen is shown before its list is looked up.
        AppHost.idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getView().findViewById(R.id.recycler);
        // The list holds both Download rows before one is canceled.
        AppHost.waitUntil("rows", () -> list.getAdapter().getItemCount() == 2);
        // Moves the main looper's clock on 100 ms, so delayed work for the rows runs before their
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row to cancel is the one in state 4: position 0 if its state is 4, otherwise
        // position 1.
        int sending = ((PageAdapter<Download>) list.getAdapter()).getDelegateItem(0).getState() == 4 ? 0 : 1;
        list.findViewHolderForAdapterPosition(sending).itemView.findViewById(R.id.cancel).performClick();
        // A cancel must remove the partial file, every Download row, every notification and every
        // row in the list.
        AppHost.waitUntil("canceled", () -> !received.exists() && downloads().isEmpty()
                && notifications().getAllNotifications().isEmpty() && list.getAdapter().getItemCount() == 0);
        // A canceled send writes no code-5 log row.
        assertEquals("", logs());
        // Ends the document stream, so the trickling read stops when the test ends.
        trickle = false;
    }

    /** Picks the document in the drawer's send file. */
    private void send(Supplier<InputStream> content) {
        // Each open of DOCUMENT gets a fresh stream from the supplier.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(DOCUMENT, content);
        ((NavigationView) activity.findViewById(R.id.sideNavigation)).getMenu().performIdentifierAction(R.id.sendFile, 0);
        // The drawer action has started the picker for a result, and that started intent is taken
        // here.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Answers the picker with DOCUMENT and a read grant, as a documents app would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(DOCUMENT).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String downloads() {
        // One row per download, shown as path and state and joined with ", ", newest first; an
        // empty string if there are none.
        return rows("SELECT path || ' ' || state FROM Download ORDER BY id DESC");
    }

    private String logs() {
        // Only log rows with action code 5, in the same joined form.
        return rows("SELECT actionCode || ' ' || description FROM log WHERE actionCode = 5");
    }

    private String rows(String query) {
        StringBuilder rows = new StringBuilder();
        // try-with-resources closes the cursor.
        try (Cursor cursor = Store.getStore(activity).getOpenHelper().getReadableDatabase().query(query)) {
            while (cursor.moveToNext()) {
                rows.append(rows.length() > 0 ? ", " : "").append(cursor.getString(0));
            }
        }
        return rows.toString();
    }

    /** The documents app's provider: it names and sizes the picked document. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or columns asked for, there is one row: report.txt with 307200
            // bytes, matching data.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {"report.txt", 300 * 1024});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every document is reported as plain text.
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
