/*
 * Tests the log screen on rows written through LogJob as the peer's operations would leave them.
 * Among them are Delete rows whose file sits in the app's delete folder. Each test adds its rows,
 * opens the screen from a new HomeActivity given the open-log action or through the side drawer,
 * and waits for the row count. The tests cover restore and clear behind a confirmation, swipe to
 * remove with undo and later trash removal, filtering by action chips, and opening a sent file.
 * MediaScanner replaces MediaScannerConnection.scanFile, so every scan answers with SCANNED.
 */
package com.peldavel.bluetooth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.recyclerview.PageAdapter;
import com.peldavel.bluetooth.room.entity.Log;
import com.peldavel.bluetooth.room.work.LogJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;

/** The log screen on rows as the peer's operations leave them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LogFragmentTest.MediaScanner.class)
public class LogFragmentTest {
    /**
     * The uri each scan reports. The open test expects the view intent to carry exactly this, not
     * a file uri.
     */
    private static final Uri SCANNED = MediaStore.Files.getContentUri("external", 7);
    private Context context;
    private File pictures;
    private HomeActivity activity;
    private LogFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppHost.prepare();
        context = RuntimeEnvironment.getApplication();
        // Pictures on external storage holds the files the log rows point at. mkdirs creates it
        // before any file is made inside.
        pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
    }

    @Test
    public void restoreAsksThenPutsTheDeletedFileBack() throws Exception {
        File photo = new File(pictures, "a.jpg");
        // The second argument becomes the row's time; rows here are ordered by it.
        File trashed = deleted(photo, 1);
        open(1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.restore).performClick();
        confirm();
        // Restoring brings the file back and drops the row, so the wait needs both the file and an
        // empty list.
        AppHost.waitUntil("restored", () -> photo.exists() && list.getAdapter().getItemCount() == 0);
        // The trashed copy is gone, so restore moved it back rather than copying it.
        assertFalse(trashed.exists());
    }

    @Test
    public void clearAsksThenEmptiesTheLog() throws Exception {
        deleted(new File(pictures, "a.jpg"), 1);
        deleted(new File(pictures, "b.jpg"), 2);
        open(2);
        // Clear is an entry in the activity's options menu, clicked through the activity's shadow.
        shadowOf(activity).clickMenuItem(R.id.clear);
        confirm();
        AppHost.waitUntil("cleared", () -> list.getAdapter().getItemCount() == 0);
        // With no rows left, the empty view becomes visible.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void swipeRemovesARowUntilUndoneThenDropsTheTrashedCopy() throws Exception {
        File trashed = deleted(new File(pictures, "a.jpg"), 1);
        open(1);
        swipe(0);
        AppHost.waitUntil("removed", () -> list.getAdapter().getItemCount() == 0);
        // snackbar returns the action view, so this click is the undo.
        snackbar(context.getString(R.string.log_removed)).performClick();
        AppHost.waitUntil("back", () -> list.getAdapter().getItemCount() == 1);
        // After undo, the trashed copy is still there.
        assertTrue(trashed.exists());

        swipe(0);
        AppHost.waitUntil("removed again", () -> list.getAdapter().getItemCount() == 0);
        snackbar(context.getString(R.string.log_removed));
        // Eleven seconds of main looper time let the delayed drop run, after which the trashed
        // copy must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppHost.waitUntil("trash emptied", () -> !trashed.exists());
    }

    @Test
    public void chipsNarrowTheListToOneActionNewestFirst() throws Exception {
        // Three rows with action codes 1, 3 and 5 at times 1, 2 and 3. The middle one is the
        // Delete row written by deleted.
        add(new Log().setActionCode(1).setAction("Read").setDescription("read").setIcon(R.drawable.image), 1, 1);
        deleted(new File(pictures, "a.jpg"), 2);
        add(new Log().setActionCode(5).setAction("Download").setDescription("sent").setTo(pictures + "/b.jpg"), 8, 3);
        activity = AppHost.launch();
        NavigationView drawer = activity.findViewById(R.id.sideNavigation);
        // Reaches the log through the side drawer instead of the open-log intent.
        drawer.getMenu().performIdentifierAction(R.id.log, 0);
        screen(3);
        ChipGroup chips = activity.findViewById(R.id.chipGroup);
        // Chips are found by tag; tag "3" narrows the list to the single row with action code 3.
        View delete = chips.findViewWithTag("3");
        delete.performClick();
        AppHost.waitUntil("filtered", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(3, code(0));
        // A second click on the same chip deselects it, and all three rows return.
        delete.performClick();
        AppHost.waitUntil("all", () -> list.getAdapter().getItemCount() == 3);
        // Codes read 5, 3, 1 because rows are sorted by time, newest (time 3) first.
        assertEquals("531", "" + code(0) + code(1) + code(2));
    }

    @Test
    public void tapOnADownloadEntryOpensTheFile() throws Exception {
        File sent = new File(pictures, "sent.jpg");
        sent.createNewFile();
        add(new Log().setActionCode(5).setAction("Download").setDescription("sent").setTo(sent.getPath()), 8, 1);
        open(1);
        // The viewer is registered after the screen opens but before the tap.
        AppHost.installApp(Intent.ACTION_VIEW, "*/*");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The intent carries the scanner's uri for sent.jpg, not a file path.
        assertEquals(SCANNED, started.getData());
        assertEquals("image/*", started.getType());
    }

    /** A peer's delete as FileHelper leaves it: the file in the trash and a Delete row. */
    private File deleted(File file, long time) throws Exception {
        // The trashed copy keeps the file's name inside the delete folder. createNewFile returns
        // false if it already exists, which fails the test.
        File trashed = new File(StorageUtil.getDeletePath(context), file.getName());
        assertTrue(trashed.createNewFile());
        Log log = new Log().setFrom(file.getPath()).setTo(trashed.getPath()).setIcon(R.drawable.image)
                .setAction(context.getString(R.string.delete)).setActionCode(3)
                .setDescription(context.getString(R.string.log_del, "Peer Phone", "<strong>" + file + "</strong>"));
        add(log, 2, time);
        return trashed;
    }

    private void add(Log log, int type, long time) {
        log.setType(type);
        // time is set on the field directly before the job writes the row.
        log.time = time;
        // LogJob with ADD_LOG writes the row to the store.
        new LogJob(context, log, LogJob.ADD_LOG).execute();
    }

    /** Opens the screen as the notification does, on the running activity. */
    private void open(int rows) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A new activity is set up from the launch intent and then given the open-log action
        // through newIntent, as the notification does.
        activity = Robolectric.buildActivity(HomeActivity.class, launch).setup()
                .newIntent(new Intent("ume.action.OPEN_LOG")).get();
        screen(rows);
    }

    private void screen(int rows) {
        AppHost.idle();
        fragment = (LogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        list = fragment.getView().findViewById(R.id.recycler);
        // Waits for the expected count, then idles again before view holders are looked up.
        AppHost.waitUntil("rows", () -> list.getAdapter().getItemCount() == rows);
        AppHost.idle();
    }

    private int code(int position) {
        return ((PageAdapter<Log>) list.getAdapter()).getDelegateItem(position).actionCode;
    }

    private void confirm() {
        AppHost.idle();
        // Unlike the downloads screen, the dialog here is a child of the log fragment itself.
        DialogFragment alert = (DialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        alert.getDialog().findViewById(R.id.done).performClick();
    }

    /** Drags the row to the end with the finger, as a user swipes it away. */
    private void swipe(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Every touch is at the row's vertical middle, so the drag stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at x 20, then ten moves of 60 px each with 10 ms between them, ending at x 620. The
        // pause between moves gives the drag a speed as well as a distance.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 620, y, 0));
        // One second of looper time lets the swipe finish and the row's removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the bar with this text shows (bars queue one at a time) and returns its action. */
    private View snackbar(String text) {
        View container = activity.findViewById(R.id.snackContainer);
        // Makes up to 40 checks 250 ms apart, since an earlier bar must leave before this one
        // shows.
        for (int i = 0; i < 40; i++) {
            TextView shown = container.findViewById(com.google.android.material.R.id.snackbar_text);
            if (shown != null && shown.getText().toString().equals(text))
                return ((View) shown.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        throw new AssertionError("no snackbar " + text);
    }

    /** The media scanner of a phone: it answers each scan with the file's content uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // A null callback is skipped, and only the first path is answered.
            if (callback != null)
                callback.onScanCompleted(paths[0], SCANNED);
        }
    }
}
