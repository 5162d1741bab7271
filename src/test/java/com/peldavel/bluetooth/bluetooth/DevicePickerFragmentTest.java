/*
 * Opens the device picker dialog from the toolbar's bluetooth item on HomeActivity and drives it
 * through listing, the Bluetooth switch, the visibility request and scanning. It then covers
 * connecting, disconnecting and two kinds of failure. setUp leaves the picker and its RecyclerView
 * in fields. The helpers send system broadcasts, find views inside the picker's dialog, and read a
 * row's text.
 */
package com.peldavel.bluetooth.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.host.PeerPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DevicePickerFragmentTest {
    private Application app;
    private HomeActivity activity;
    private DialogFragment picker;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // Storage is allowed, so no access bar waits in front of the connection's bars.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = AppHost.launch();
        // Clicking the bluetooth item opens the picker; idling lets the fragment transaction run,
        // so findFragmentByTag can see it.
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        AppHost.idle();
        picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DevicePickerFragment.TAG);
        list = find(R.id.recycler);
    }

    @Test
    public void listsPhonesSwitchesBluetoothAndScans() {
        // At first the list holds one row, the phone that AppHost provides under PeerPhone.NAME.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(PeerPhone.NAME, text(0, R.id.name));
        Toolbar toolbar = find(R.id.toolbar);
        // The phone's Bluetooth settings answer the request to be visible.
        AppHost.installApp(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, null);
        // The visible item starts the discoverable request for a result, which is why
        // getNextStartedActivityForResult is read and not getNextStartedActivity.
        toolbar.getMenu().performIdentifierAction(R.id.visible, 0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Switch bluetooth = (Switch) toolbar.getMenu().findItem(R.id.btt).getActionView();
        // The switch turns the adapter off at once. The STATE_OFF broadcast the system would send
        // is then posted by hand, and only after it is the scan button checked as disabled.
        bluetooth.performClick();
        assertFalse(adapter.isEnabled());
        system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertFalse(find(R.id.scan).isEnabled());
        bluetooth.performClick();
        assertTrue(adapter.isEnabled());
        system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));

        // Scanning first asks for ACCESS_COARSE_LOCATION and starts no discovery yet. The grant is
        // set on the application and then reported back with a result of 0, PERMISSION_GRANTED,
        // after which discovery is running.
        find(R.id.scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        assertFalse(adapter.isDiscovering());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(adapter.isDiscovering());
        // The scanning indicator is checked only after ACTION_DISCOVERY_STARTED arrives.
        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertEquals(View.VISIBLE, find(R.id.scanning).getVisibility());
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("Second Phone");
        // BluetoothClass has no public constructor, so reflection builds one with the PHONE_SMART
        // device class for the found device.
        shadowOf(found).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
        system(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The found phone is added next to the first, giving two rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void connectsToTheTappedPhoneAndDisconnectsFromIt() {
        // A files app lets the drawer offer "send file".
        AppHost.installApp(Intent.ACTION_GET_CONTENT, "*/*", Intent.CATEGORY_OPENABLE);
        // Tapping the first row connects to the peer phone; the row's state is then waited for,
        // not read at once.
        list.getChildAt(0).performClick();
        AppHost.waitForSnackbar(activity, "Connected to Peer Phone");
        AppHost.waitUntil("connected row", () -> text(0, R.id.state).equals("Connected"));
        ConnectionManager manager = ConnectionManagerFactory.createManager(activity);
        assertTrue(manager.aclConnected());
        assertEquals("Connected to Peer Phone", activity.getSupportActionBar().getSubtitle());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getDrawable(R.drawable.bt_connected).getConstantState(),
                toolbar.getMenu().findItem(R.id.bluetooth).getIcon().getConstantState());
        NavigationView drawer = activity.findViewById(R.id.sideNavigation);
        assertTrue(drawer.getMenu().findItem(R.id.sendFile).isEnabled());

        // Tapping the connected row again opens an AlertDialogFragment in the picker's child
        // fragment manager, and its done button confirms the disconnect.
        list.getChildAt(0).performClick();
        AppHost.idle();
        DialogFragment alert = (DialogFragment) picker.getChildFragmentManager().findFragmentByTag("AlertDialogFragment");
        alert.getDialog().findViewById(R.id.done).performClick();
        AppHost.waitUntil("disconnected row", () -> text(0, R.id.state).equals("Disconnected"));
        assertFalse(manager.isConnected());
        assertNull(activity.getSupportActionBar().getSubtitle());
        assertFalse(drawer.getMenu().findItem(R.id.sendFile).isEnabled());
    }

    @Test
    public void aFailedConnectAndAFailedHandshakeAreShown() throws Exception {
        // With the peer out of reach, the connect fails, the snackbar says so and the row falls
        // back to Disconnected.
        PeerPhone.outOfReach();
        list.getChildAt(0).performClick();
        AppHost.waitForSnackbar(activity, "Could not connect to Peer Phone");
        AppHost.waitUntil("row back", () -> text(0, R.id.state).equals("Disconnected"));

        // With the peer's version set to 19, the handshake is refused with the older-version
        // message and no connection stays up.
        PeerPhone.version = 19;
        list.getChildAt(0).performClick();
        AppHost.waitForSnackbar(activity, "Peer Phone runs an older version of the app. Update it there.");
        assertFalse(ConnectionManagerFactory.createManager(activity).isConnected());
    }

    private void system(Intent intent) {
        // Idling after each broadcast lets its receivers run before the test asserts.
        AppHost.systemBroadcast(intent);
        AppHost.idle();
    }

    private <V extends View> V find(int id) {
        // Looks only inside the picker's dialog, not the activity's own view tree.
        return picker.getDialog().findViewById(id);
    }

    private String text(int row, int id) {
        // row is a child position in the RecyclerView, so only rows that are laid out can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
