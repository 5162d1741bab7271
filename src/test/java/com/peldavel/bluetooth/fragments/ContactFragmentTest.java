/*
 * Drives the contacts tab of the home screen under Robolectric. Two contacts go into the host's
 * contact list, storage of contacts is granted, and the activity is launched and connected. The
 * tab's rows are then checked for name, subtitle and photo colour. Picking save from the first
 * row's overflow menu must start an insert intent filled from that contact. Loading and colour
 * checks use the public helpers of ContentFragmentTest.
 */
package com.peldavel.bluetooth.fragments;

import static com.peldavel.bluetooth.fragments.ContentFragmentTest.shows;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The contacts tab: the peer's contacts, and saving one on this phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactFragmentTest {

    @Test
    public void listsThePeersContactsAndFillsTheInsertScreenFromOne() {
        AppHost.prepare();
        // Ada's photo is a solid 96x96 bitmap in one colour, compressed to JPEG at quality 90.
        // JPEG can shift that colour slightly, which is why shows compares each channel within a
        // tolerance.
        Bitmap photo = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffab47bc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        AppHost.contacts.add("Ada Lovelace", "+44 20 7946 0001", "ada@example.org", jpeg.toByteArray());
        // Blaise has no phone and no photo. His row is expected to fall back to the email as
        // subtitle and to show no photo colour.
        AppHost.contacts.add("Blaise Pascal", null, "blaise@example.org", null);
        // READ_CONTACTS is granted on the application before launch, so the tab can read the list
        // as soon as it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity activity = AppHost.launch();
        AppHost.connect(activity);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.contact);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Blocks until the adapter holds exactly two items with loading finished, then waits for
        // the row images.
        waitForList(list, 2);
        View ada = list.getChildAt(0);
        View blaise = list.getChildAt(1);
        assertEquals("Ada Lovelace", text(ada, R.id.title));
        assertEquals("+44 20 7946 0001", text(ada, R.id.subTitle));
        assertTrue(shows(ada.findViewById(R.id.icon), 0xffab47bc));
        assertEquals("Blaise Pascal", text(blaise, R.id.title));
        assertEquals("blaise@example.org", text(blaise, R.id.subTitle));
        assertFalse(shows(blaise.findViewById(R.id.icon), 0xffab47bc));

        ada.findViewById(R.id.overFlow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the save item, as a tap on that entry would
        // do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.save));
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The DATA extra carries one ContentValues row per field. The phone row is expected at
        // index 0 and the email row at index 1.
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        assertEquals("+44 20 7946 0001", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("ada@example.org", rows.get(1).getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
