/*
 * Drives file operations on the connected peer's storage (rename, delete with undo, new folder,
 * copy, move, download) through the storage tab's UI, then checks the listed rows, the files on
 * disk and the app's database. setUp builds a fresh host, writes four small files under an "Ops"
 * folder of external storage, grants storage permissions, launches and connects, then opens the
 * shared storage root and Ops, so every test starts from that listing. The helpers share the
 * activity field: folder() finds the current child StorageFragment, rows() renders its adapter as
 * "name:state " text that tests search, menu() and answer() drive a row's overflow menu and its
 * dialog, and snackbar() waits for a bar's text. Work done on background threads is awaited with
 * AppHost.waitUntil, which fails the test once its timeout passes.
 */
package com.peldavel.bluetooth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.dialogs.InputDialogFragment;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;
import com.peldavel.bluetooth.room.db.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * File operations on the peer's storage, from the rows of the storage tab. Native graphics decode
 * a text file into no picture, as a phone does, so a sending notification's picture cannot come
 * after the send has ended and show it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageFragmentTest {
    /**
     * The Ops folder, holding a.txt, b.txt, gone.txt and sub/c.txt.
     */
    private File dir;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        dir = new File(Environment.getExternalStorageDirectory(), "Ops");
        // Each file's content is its own relative name, so a.txt holds the five bytes "a.txt".
        for (String name : new String[] {"a.txt", "b.txt", "gone.txt", "sub/c.txt"}) {
            File file = new File(dir, name);
            // Creates Ops on the first pass and sub for sub/c.txt.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        // Both permissions are granted before the activity is launched and connected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = AppHost.launch();
        AppHost.connect(activity);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.storage);
        // The root is listed under the external storage directory's name, and open waits for each
        // folder's listing before the next tap.
        open(Environment.getExternalStorageDirectory().getName());
        open("Ops");
    }

    @Test
    public void renameShowsTheNewNameAlsoWhenTheFolderIsListedAgain() {
        menu("a.txt", R.id.rename);
        answer("renamed");
        // The renamed row must appear with state 0 before the disk and the log are checked.
        AppHost.waitUntil("renamed", () -> rows().contains("renamed.txt:0"));
        assertTrue(new File(dir, "renamed.txt").exists());
        // Exactly one log row with an action code above 1 is written, with code 7.
        assertEquals("7;", logs());
        // Going back and opening Ops again lists the folder afresh, so the new name has to come
        // from the new listing and not only from the adapter's update.
        activity.onBackPressed();
        open("Ops");
        assertTrue(rows().contains("renamed.txt:0"));
        assertFalse(rows().contains("a.txt"));
    }

    @Test
    public void aRenameDialogBuiltAgainFromItsSavedArgumentsStillRenames() {
        menu("a.txt", R.id.rename);
        // Input dialogs are shown under the tag "AlertDialogFragment" in the folder's child
        // fragment manager.
        DialogFragment shown = (DialogFragment) folder().getChildFragmentManager().findFragmentByTag("AlertDialogFragment");
        // after the process was gone, the dialog comes back with arguments read from a parcel
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel and reading it back drops the live objects, as a process
        // restart would, leaving only what the arguments carry.
        parcel.writeBundle(shown.getArguments());
        // Rewinds the parcel so readBundle starts at the bundle just written.
        parcel.setDataPosition(0);
        DialogFragment restored = new InputDialogFragment();
        // InputDialogFragment's class loader lets the bundle's values be read back.
        restored.setArguments(parcel.readBundle(InputDialogFragment.class.getClassLoader()));
        parcel.recycle();
        // The shown dialog is dismissed first, so that answer() finds the restored one under the
        // shared tag.
        shown.dismiss();
        restored.show(folder().getChildFragmentManager(), "AlertDialogFragment");
        AppHost.idle();
        // The hint must come back from the restored arguments alone.
        assertEquals(activity.getString(R.string.enter_name),
                ((TextView) restored.getDialog().findViewById(R.id.input)).getHint().toString());
        answer("renamed");
        AppHost.waitUntil("renamed", () -> rows().contains("renamed.txt:0"));
    }

    @Test
    public void selectedFilesAreDeletedAndUndoPutsOneBack() {
        // The long click starts selection with a.txt, and the plain click then adds b.txt to it.
        row("a.txt").performLongClick();
        row("b.txt").performClick();
        AppHost.idle();
        // The action mode bar is found by id in the decor view, then its ActionMenuView by type,
        // since find ignores the id when a type is given.
        View bar = find(activity.getWindow().getDecorView(), null, androidx.appcompat.R.id.action_mode_bar);
        ((ActionMenuView) find(bar, ActionMenuView.class, 0)).getMenu().performIdentifierAction(R.id.delete, 0);
        // Passing null confirms the dialog without typing anything.
        answer(null);
        AppHost.waitUntil("deleted", () -> !rows().contains("a.txt") && !rows().contains("b.txt"));
        assertFalse(new File(dir, "a.txt").exists() || new File(dir, "b.txt").exists());
        // The deleted b.txt is kept under the delete path, which the undo restores from.
        assertTrue(new File(StorageUtil.getDeletePath(activity), "b.txt").exists());
        // One log row with code 3 is written for each of the two deleted files.
        assertEquals("3;3;", logs());
        // the first of the two bars offers to undo its delete
        String name = snackbar(".txt deleted", true).split(" ")[0];
        AppHost.waitUntil("restored", () -> rows().contains(name + ":0") && new File(dir, name).exists());
        // Only the file named in the undone bar returns; the other stays deleted.
        assertFalse(new File(dir, name.equals("a.txt") ? "b.txt" : "a.txt").exists());
    }

    @Test
    public void aNewFolderThenCopyAndMoveIntoIt() {
        // Advances the main looper's clock by eleven seconds and runs what comes due, the same
        // wait that menu() makes before it opens a menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The toolbar's add item opens the name dialog for a new folder.
        shadowOf(activity).clickMenuItem(R.id.add);
        answer("dest");
        AppHost.waitUntil("created", () -> rows().contains("dest:0"));
        assertTrue(new File(dir, "dest").isDirectory());
        menu("b.txt", R.id.copy);
        // The picker opens at the storage roots, so pick walks down to Ops/dest before choosing
        // it.
        pick("dest");
        snackbar("b.txt copied", false);
        // A copy leaves the source in place, unlike the move that follows.
        assertTrue(new File(dir, "dest/b.txt").exists() && new File(dir, "b.txt").exists());
        menu("a.txt", R.id.move);
        pick("dest");
        AppHost.waitUntil("row gone", () -> !rows().contains("a.txt"));
        assertFalse(new File(dir, "a.txt").exists());
        // Three log rows, ordered by time: one for the new folder, one for the copy and one for
        // the move.
        assertEquals("6;4;2;", logs());
        // Taps the moved bar's action, which opens the destination folder.
        snackbar("a.txt moved", true);
        // Locate opens the folder the file went to
        AppHost.waitUntil("located", () -> dir.getPath().concat("/dest").equals(folder().getPath())
                && rows().contains("a.txt:0") && rows().contains("b.txt:0"));
    }

    @Test
    public void aNameClashOrAMissingFileEndsInCanceledWithTheReason() {
        menu("b.txt", R.id.rename);
        // The typed name "a" is taken as a.txt, as the bar's text shows, and it clashes with the
        // existing file.
        answer("a");
        snackbar("a.txt already exists", false);
        assertTrue(rows().contains("b.txt:0") && new File(dir, "b.txt").exists());
        // The file is removed behind the listing's back, so its row is still shown when delete is
        // asked.
        new File(dir, "gone.txt").delete();
        menu("gone.txt", R.id.delete);
        answer(null);
        snackbar("gone.txt does not exist", false);
        assertTrue(rows().contains("gone.txt:0"));
        // Neither failed operation writes a log row with a code above 1.
        assertEquals("", logs());
    }

    @Test
    public void aDownloadIsMarkedAndOpensAndAskingAgainLeavesTheOtherRows() throws Exception {
        // One line per Download row, path and state joined by a space; query() ends each row with
        // ';'.
        String downloads = "SELECT path || ' ' || state FROM Download ORDER BY id";
        File got = new File(StorageUtil.getDownloadPath(activity), "b.txt");
        menu("b.txt", R.id.download);
        // both ends are done once the sender's row went and no notification goes on
        AppHost.waitUntil("downloaded", () -> rows().contains("b.txt:2")
                && query(downloads).equals(got.getPath() + " 2;") && !ongoing());
        AppHost.installApp(Intent.ACTION_VIEW, "application/*");
        row("b.txt").performClick();
        // The tap must open the downloaded copy through the app's URI for it, not the peer's file.
        assertEquals(StorageUtil.getUri(got.getPath(), activity), shadowOf(activity).getNextStartedActivity().getData());
        // asked again for a file it has, the peer's answer marks the row and leaves the others
        menu("a.txt", R.id.download);
        AppHost.waitUntil("a", () -> rows().contains("a.txt:2")
                && query("SELECT group_concat(state, '') FROM Download").equals("22;") && !ongoing());
        // Snapshot of the Download rows, compared after b.txt is asked for once more.
        String rows = query(downloads);
        activity.onBackPressed();
        open("Ops");
        menu("b.txt", R.id.download);
        AppHost.waitUntil("b again", () -> rows().contains("b.txt:2"));
        // a listing after the answer, so the peer is past it
        activity.onBackPressed();
        open("Ops");
        // Asking for b.txt again must leave the Download rows exactly as they were.
        assertEquals(rows, query(downloads));
    }

    /**
     * True if any posted notification has FLAG_ONGOING_EVENT set.
     */
    private boolean ongoing() {
        for (Notification shown : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The StorageFragment sits in the child fragment manager of the fragment in the activity's
     * container, under the same container id.
     */
    private StorageFragment folder() {
        return (StorageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The listed files as "name:state". */
    private String rows() {
        // Rows whose Response has no FILE add nothing, and each entry ends in a space; contains()
        // matches substrings, so "a.txt:0" would also match a row such as "data.txt:0".
        ItemAdapter<Response> adapter = (ItemAdapter<Response>) list().getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FILE file = adapter.getItem(i).getFile();
            rows.append(file == null ? "" : file.getName() + ":" + file.getState() + " ");
        }
        return rows.toString();
    }

    private RecyclerView list() {
        return folder().getView().findViewById(R.id.recycler);
    }

    /**
     * Linear search with no bound on i, so the name must be listed.
     */
    private View row(String name) {
        RecyclerView list = list();
        ItemAdapter<Response> adapter = (ItemAdapter<Response>) list.getAdapter();
        int i = 0;
        while (!name.equals(adapter.getItem(i).getFile().getName())) {
            i++;
        }
        list.scrollToPosition(i);
        // Advancing the looper after scrolling lets the row be bound;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the folder's row, then waits until the folder is listed and its loading row gone. */
    private void open(String name) {
        // The row must be listed with state 0 before it can be tapped.
        AppHost.waitUntil(name, () -> rows().contains(name + ":0"));
        row(name).performClick();
        // String.valueOf turns a null path into "null", which fails the check instead of throwing;
        // the listing counts as done once the adapter holds config.count items and no longer
        // reports loading.
        AppHost.waitUntil(name, () -> String.valueOf(folder().getPath()).endsWith("/" + name)
                && folder().getConfig().count == list().getAdapter().getItemCount()
                && !((ItemAdapter<?>) list().getAdapter()).isLoading());
    }

    private void menu(String row, int item) {
        // Eleven seconds of looper time pass before every menu is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        row(row).findViewById(R.id.overFlow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem menuItem = popup.getMenu().findItem(item);
        // The listener is called directly, as ShadowPopupMenu hands it over, without showing the
        // popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
        AppHost.idle();
    }

    /** Confirms the open dialog, typing the text first if there is one. */
    private void answer(String text) {
        AppHost.idle();
        // The dialog is looked up again each time, so whichever instance currently holds the tag
        // is answered.
        DialogFragment dialog = (DialogFragment) folder().getChildFragmentManager().findFragmentByTag("AlertDialogFragment");
        if (text != null) {
            ((TextView) dialog.getDialog().findViewById(R.id.input)).setText(text);
        }
        dialog.getDialog().findViewById(R.id.done).performClick();
        AppHost.idle();
    }

    /** Chooses the folder in the picker, which opens at the storage roots. */
    private void pick(String name) {
        // From the roots, the storage root and Ops are opened before the target folder.
        open(Environment.getExternalStorageDirectory().getName());
        open("Ops");
        open(name);
        shadowOf(activity).clickMenuItem(R.id.choose);
        AppHost.idle();
    }

    /** Waits for the bar that shows the text, taps its action if asked, and returns its text. */
    private String snackbar(String text, boolean act) {
        View bar = activity.findViewById(R.id.snackContainer);
        int id = com.google.android.material.R.id.snackbar_text;
        // The text view is found again on each poll, and contains() lets part of a bar's text
        // match.
        AppHost.waitUntil(text, () -> find(bar, null, id) != null && ((TextView) find(bar, null, id)).getText().toString().contains(text));
        String shown = ((TextView) find(bar, null, id)).getText().toString();
        if (act) {
            find(bar, null, com.google.android.material.R.id.snackbar_action).performClick();
        }
        return shown;
    }

    /** The action codes of the peer's Log rows for file operations, oldest first. */
    private String logs() {
        // Only rows with actionCode above 1 count, joined in time order, so "3;3;" means two rows
        // with code 3.
        return query("SELECT actionCode FROM log WHERE actionCode > 1 ORDER BY time");
    }

    private String query(String sql) {
        StringBuilder rows = new StringBuilder();
        // Each row's first column is followed by ';'; an empty result gives "".
        try (Cursor cursor = Store.getStore(activity).getOpenHelper().getReadableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(';');
            }
        }
        return rows.toString();
    }

    /**
     * Depth-first search that matches by class when type is given and by id otherwise, returning
     * the first match or null.
     */
    private static View find(View view, Class<?> type, int id) {
        if (type != null ? type.isInstance(view) : view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
