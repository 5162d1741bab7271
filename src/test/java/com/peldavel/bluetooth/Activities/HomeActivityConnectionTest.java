package com.peldavel.bluetooth.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the home screen shows of the connection once it is up: lost, duplicated, closed on exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityConnectionTest {
    private HomeActivity activity;
    private ConnectionManager manager;

    @Before
    public void setUp() {
        AppHost.prepare();
        // Storage is allowed, so no access bar waits in front of the connection's bars.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A files app lets the drawer offer "send file" while connected.
        AppHost.installApp(Intent.ACTION_GET_CONTENT, "*/*", Intent.CATEGORY_OPENABLE);
        activity = AppHost.launch();
        AppHost.connect(activity);
        manager = ConnectionManagerFactory.createManager(activity);
    }

    @Test
    public void aLostLinkShowsDisconnected() throws Exception {
        // The peer goes out of reach: the link drops under the app.
        manager.getSocket().close();
        AppHost.waitForSnackbar(activity, "Disconnected ");
        assertNull(activity.getSupportActionBar().getSubtitle());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getDrawable(R.drawable.bt_icon).getConstantState(),
                toolbar.getMenu().findItem(R.id.bluetooth).getIcon().getConstantState());
        NavigationView drawer = activity.findViewById(R.id.sideNavigation);
        assertFalse(drawer.getMenu().findItem(R.id.sendFile).isEnabled());
        TextView hint = activity.findViewById(R.id.empty);
        assertEquals("Not connected", hint.getText().toString());
        assertTrue(hint.isShown());
    }

    @Test
    public void anotherDeviceGoingOffLeavesTheLinkUp() {
        // paired headphones are switched off while the peer stays connected
        AppHost.systemBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")));
        AppHost.idle();
        assertTrue(manager.isConnected());
        assertNotNull(manager.getSender());
        assertNotEquals("Not connected", ((TextView) activity.findViewById(R.id.empty)).getText().toString());
    }

    @Test
    public void aSecondConnectionIsReportedAsDuplicate() {
        // The peer's own connect was accepted just after this one won; its socket is gone.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ume.action.CONNECTION_ACCEPTED"));
        AppHost.waitForSnackbar(activity, "This device is already connected");
    }

    @Test
    public void backWithALiveConnectionAsksThenClosesIt() {
        activity.onBackPressed();
        AppHost.idle();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertTrue(manager.isConnected());
        exit.getDialog().findViewById(R.id.done).performClick();
        AppHost.idle();
        assertFalse(manager.isConnected());
        assertTrue(activity.isFinishing());
    }
}
