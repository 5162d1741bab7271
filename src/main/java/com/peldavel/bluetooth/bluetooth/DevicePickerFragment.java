/*
 * Shows a non-cancelable dialog that lists nearby phones over Bluetooth and lets the user switch
 * Bluetooth on or off, scan (asking for location access first) and connect to or disconnect from a
 * device. The loader made in createLifeCycleLoader hands Intents to onResultReady, which updates
 * the list, the switch, the scan progress, the subtitle and the icon for each action. Item clicks
 * either start a connect or open a confirmation alert, and onAlertAction carries out the confirmed
 * choice. To switch devices while connected, the target row is stored in pendingConnect and the
 * old connection is closed; the ACL disconnect broadcast then starts the stored connect.
 * pendingConnect is kept across recreation in the saved state.
 */
package com.peldavel.bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.ViewUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.data.Device;
import com.peldavel.bluetooth.databinding.FragmentDevicePickerBinding;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.dialogs.NestedDialogHelper;
import com.peldavel.bluetooth.dialogs.ThemedDialogFragment;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;

import java.util.Set;

import ume.loaders.LifeCycleLoader;

/**
 * The Intent type argument is the loader's result type. The two interfaces let the alert dialogs
 * and the device list report back to this fragment.
 */
public class DevicePickerFragment extends ThemedDialogFragment<Intent> implements AlertDialogFragment.AlertActionListener<BluetoothDevice>,
    AdapterItemListener<Device> {

  public static final String TAG = "DevicePickerFragment";
  public static final String SESSION_STATE = "DevicePickerFragment.SESSION_STATE";

  /**
   * Negative codes passed to AlertBuilder in place of a list position, so onAlertAction can tell
   * these non-device alerts apart from item rows, whose positions start at 0.
   */
  private static final int LOCATION_CODE = -11;
  private static final int TURN_OFF_BT = -12;

  private FragmentDevicePickerBinding binding;
  private BluetoothDeviceAdapter adapter;
  private ConnectionManager connectionManager;
  /**
   * List position of the device to connect once the current connection has closed; -1 means
   * nothing is queued.
   */
  private int pendingConnect = -1;
  private Switch bluetoothSwitch;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    // The returned loader is unused; the call is made for its effect on loader id 0, whose
    // instance comes from createLifeCycleLoader.
    getLoader();
    NestedDialogHelper.attach(this);
    connectionManager = ConnectionManagerFactory.createManager(requireContext());
    adapter = new BluetoothDeviceAdapter(requireContext(), this);
    // Filled from the same set that ACTION_FOUND adds to, so devices found earlier are shown
    // again.
    adapter.set(BluetoothUtil.getDevices());
    pendingConnect = savedInstanceState == null? -1 : savedInstanceState.getInt(SESSION_STATE);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(SESSION_STATE, pendingConnect);
  }

  @Override
  protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_picker, container, false);
    setTitle(getString(R.string.bluetooth));
    setDiscoverableText();
    showScanProgress();
    // The argument is ignored, because the override picks the icon from the connection state.
    setIcon(0);
    setMenu(R.menu.fragment_device_picker_menu);
    findMenuItem(R.id.visible).setTitle(getString(R.string.make_device_discoverable, BluetoothUtil.bluetoothName()));
    // Held in a field because onViewStateRestored and onResultReady set the switch directly.
    bluetoothSwitch = (Switch) findMenuItem(R.id.btt).getActionView();

    binding.close.setOnClickListener(this::onClick);
    binding.scan.setOnClickListener(this::onClick);
    binding.recycler.setAdapter(adapter);
    binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
    binding.recycler.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    binding.recycler.addOnScrollListener(new ScrollListener());
    // The adapter was filled in onCreate, before binding existed, and onAdapterDataChanged does
    // nothing while binding is null, so the empty view is set here for the first count.
    onAdapterDataChanged(adapter.getItemCount());
    return binding.getRoot();
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    boolean on = BluetoothUtil.isBluetoothOn();
    bluetoothSwitch.setChecked(on);
    ViewUtil.setViewState(on, binding.scan);
    // The listener is attached after setChecked, so syncing the switch to the real state does not
    // call onCheckedChanged and toggle Bluetooth.
    bluetoothSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
  }

  @Override
  public LifeCycleLoader<Intent> createLifeCycleLoader(int id, Bundle args) {
    return new BluetoothLoader();
  }

  @Override
  public void onResultReady(Intent intent, int reason) {
    super.onResultReady(intent, reason);
    Device device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    switch (intent.getAction()) {
      case BluetoothDevice.ACTION_FOUND:
        // Only phones are listed. Set.add returns false for a device already in the set, so each
        // device reaches the adapter once.
        if (BluetoothUtil.isPhone(device.getDevice()) && BluetoothUtil.getDevices().add(device))
          // We check to avoid duplicate adds.
          adapter.add(device);
        break;

      case BluetoothAdapter.ACTION_STATE_CHANGED:
        boolean on = BluetoothUtil.isBluetoothOn();
        bluetoothSwitch.setChecked(on);
        // If Bluetooth is on, refresh the list when known devices are missing from it.
        Set<Device> devices = BluetoothUtil.getDevices();
        // For example, if the list shows 0 rows while the set holds 3 devices after Bluetooth
        // comes on, the whole set replaces the list.
        if (on && (adapter.getItemCount() < devices.size())) {
          adapter.set(devices);
        }
        ViewUtil.setViewState(on, binding.scan);
        break;

      case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
      case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
        showScanProgress();
        break;

      case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
        setDiscoverableText();
        break;

      case BluetoothDevice.ACTION_ACL_DISCONNECTED:
        if(pendingConnect > -1) {
          // Connect to the device that was waiting for the old connection to close.
          int position = pendingConnect;
          pendingConnect = -1;
          // The queued row was set to connecting in onAlertAction. It is reset to disconnected
          // here because onAdapterItemClicked starts a connect only from that state.
          onAdapterItemClicked(position, adapter.getItem(position).setState(Device.STATE_DISCONNECTED), null);
        }
        // falls through
      case "ume.action.HANDSHAKE_PASSED":
      case "ume.action.CONNECT_FAILED":
      case "ume.action.HANDSHAKE_FAILED":
        setIcon(0);
        // The device's own position is used when it has one. -1 means it must be found in the
        // list, or added to the set and the list with an early return when it is not there yet.
        int position = device.getAdapterPosition();
        Set<Device> devicesFound = BluetoothUtil.getDevices();
        if (position == -1) {
          // This means the connected device was not a scanned device.
          if (!devicesFound.contains(device)) {
            devicesFound.add(device);
            adapter.add(device);
            return;
          }
          position = adapter.getIndex(device);
        }
        // Replaces the row with the Intent's device, so the row shows the state that device
        // carries.
        adapter.set(position, device);
        break;
    }
  }

  @Override
  protected boolean onMenuClick(MenuItem item) {
    // Returns true for every menu item, including those that are not handled.
    if (item.getItemId() == R.id.visible) BluetoothUtil.makeVisible(this);
    return true;
  }

  @Override
  protected void setIcon(int icon) {
    super.setIcon(connectionManager.isConnected() ? R.drawable.bt_connected : R.drawable.bt_icon);
  }

  @Override
  public void onAdapterDataChanged(int newCount) {
    if (binding != null) {
      // The empty view is shown only at zero items, with a message that depends on whether
      // Bluetooth is on.
      binding.empty.toggle(newCount == 0);
      if (newCount == 0) {
        boolean on = BluetoothUtil.isBluetoothOn();
        binding.empty.setIcon(on ? R.drawable.bt_devices : R.drawable.bt_on);
        binding.empty.setText(on ? R.string.no_device_found : R.string.turn_on_bt);
      }
    }
  }

  @Override
  public void onAdapterItemClicked(int pos, Device data, View view) {
    boolean on = BluetoothUtil.isBluetoothOn();
    if (!on) {
      Toast.makeText(requireContext(), R.string.turn_on_bt, Toast.LENGTH_LONG).show();
      return;
    }
    // While any connection is open, every click asks first. The alert is keyed by the clicked
    // position and carries the connected device, which onAlertAction compares with the clicked
    // row.
    if (connectionManager.isConnected()) {
      BluetoothDevice connected = connectionManager.getConnectedDevice();
      new AlertDialogFragment.AlertBuilder(pos)
          .setCancelText(getString(R.string.cancel))
          .setConfirmText(getString(R.string.disconnect, ""))
          .setTitle(getString(R.string.active_connection))
          .setIcon(R.drawable.bt_disconnect)
          .setData(connected)
          .setMessage(getString(R.string.disconnect, connected.getName() + " ?"))
          .build().show(getChildFragmentManager(), "AlertDialogFragment");
    } else {
      // If connect returns false the state is left as it was. The row is redrawn in every case.
      if (data.getState() == Device.STATE_DISCONNECTED) {
        // Change the state only if the connection attempt was started
        data.setState(connectionManager.getClient().connect(data)? Device.STATE_CONNECTING : data.getState());
      }
      adapter.notifyItemChanged(pos);
    }
  }

  @Override
  public void onRequestPermissionsResult(int rCode, @NonNull String[] permissions, @NonNull int[] grants) {
    super.onRequestPermissionsResult(rCode, permissions, grants);
    // A scan starts only if the permission request was granted.
    if (BluetoothUtil.accepted(permissions, grants)) {
      BluetoothUtil.search();
    }
  }

  @Override
  public void onAlertAction(int action, int positionOrCode, BluetoothDevice bluetoothDevice) {
    // Only the confirm button acts; cancel and other buttons do nothing.
    if (action == DialogInterface.BUTTON_POSITIVE) {
      // confirm action

      // We use the pos to store the location access request code if set to a negative value.
      if (positionOrCode == LOCATION_CODE) {
        // location runtime access request
        BluetoothUtil.requestPermission(this);
        return;
      }

      if (positionOrCode == TURN_OFF_BT) {
        // Turn off Bluetooth
        BluetoothUtil.offBluetooth();
        return;
      }

      if (positionOrCode < 0)
        // Negative values are reserved for non-device actions.
        return;

      Device clickedDevice = adapter.getItem(positionOrCode);
      boolean active = connectionManager.isConnected();

      // The clicked device differs from the connected one. While connected, the clicked device is
      // queued in pendingConnect. The current device is marked disconnecting and the connection
      // closed, and ACTION_ACL_DISCONNECTED later starts the queued connect. If the connection has
      // already dropped, the connect starts at once.
      if (!clickedDevice.getDevice().equals(bluetoothDevice)) {
        // the selected device is not the active connection.
        if (active) {
          pendingConnect = positionOrCode;
          // Finds the connected device's row by wrapping it in a Device, then marks it
          // disconnecting, marks the clicked row connecting and closes the connection.
          int connectedDevicePos = adapter.getIndex(new Device(bluetoothDevice));
          adapter.getItem(connectedDevicePos).setState(Device.STATE_DISCONNECTING);
          adapter.notifyItemChanged(connectedDevicePos);
          clickedDevice.setState(Device.STATE_CONNECTING);
          adapter.notifyItemChanged(positionOrCode);
          connectionManager.closeConnection();
        } else {
          // The connection has already dropped, so the row is reset to disconnected and the normal
          // click path starts the connect at once.
          clickedDevice.setState(Device.STATE_DISCONNECTED);
          this.onAdapterItemClicked(positionOrCode, clickedDevice, null);
        }
      } else if(active) {
        // Confirming on the connected device itself only disconnects it and queues nothing. If the
        // connection has already dropped, nothing happens.
        clickedDevice.setState(Device.STATE_DISCONNECTING);
        adapter.notifyItemChanged(positionOrCode);
        connectionManager.closeConnection();
      }
    }
  }

  private void onClick(View view) {
    switch (view.getId()) {
      case R.id.close:
        this.dismiss();
        break;

      case R.id.scan:
        // Scanning is refused while a connect is in progress or a connection is open, with a toast
        // naming which one applies.
        if (connectionManager.getClient().isConnecting()) {
          Toast.makeText(requireContext(), getString(R.string.scan_unavailable, getString(R.string.connecting_no_dot)), Toast.LENGTH_LONG).show();
          return;
        }
        if (connectionManager.isConnected()) {
          Toast.makeText(requireContext(), getString(R.string.scan_unavailable, getString(R.string.connected)), Toast.LENGTH_LONG).show();
          return;
        }
        // With permission, the scan starts at once. Otherwise a rationale alert keyed by
        // LOCATION_CODE is shown, whose confirm requests the permission in onAlertAction, or the
        // permission is requested directly.
        if (BluetoothUtil.hasPermission(requireContext())) {
          BluetoothUtil.search();
          return;
        }
        if(BluetoothUtil.showRational(requireActivity())) {
          new AlertDialogFragment.AlertBuilder(LOCATION_CODE)
              .setIcon(R.drawable.location).setTitle(getString(R.string.location_access))
              .setConfirmText(getString(R.string.grant_access))
              .setMessage(getString(R.string.location_request, getString(R.string.app_name))).build()
              .show(getChildFragmentManager(), "AlertDialogFragment");
        } else {
          BluetoothUtil.requestPermission(this);
        }
        break;
    }
  }

  private void onCheckedChanged(CompoundButton compoundButton, boolean on) {
    // The switch is set to what actually happened. If onBluetooth returns false, setChecked(false)
    // calls back here with on false; Bluetooth is still off, so no further step runs.
    if (on && !BluetoothUtil.isBluetoothOn())
      compoundButton.setChecked(BluetoothUtil.onBluetooth());
    else if (!on && BluetoothUtil.isBluetoothOn()) {
      if (connectionManager.isConnected()) {
        // The switch is put back on and the TURN_OFF_BT alert asks first, since turning off would
        // drop the connection. The nested callback with on true does nothing because Bluetooth is
        // still on.
        compoundButton.setChecked(true);
        String deviceName = connectionManager.getConnectedDevice().getName();
        new AlertDialogFragment.AlertBuilder(TURN_OFF_BT)
            .setTitle(getString(R.string.active_connection))
            .setIcon(R.drawable.bt_disconnect)
            .setConfirmText(getString(R.string.turn_off))
            .setMessage(getString(R.string.turn_off_alert, deviceName)).build()
            .show(getChildFragmentManager(), "AlertDialogFragment");
      } else {
        // Stays checked if turning off fails.
        compoundButton.setChecked(!BluetoothUtil.offBluetooth());
      }
    }
  }

  private void setDiscoverableText() {
    // The subtitle names the adapter and tells whether it is currently discoverable. It is
    // refreshed on ACTION_SCAN_MODE_CHANGED.
    setSubTitle(
        getString(BluetoothUtil.isVisible() ? R.string.device_is_discoverable :
            R.string.device_not_discoverable, BluetoothUtil.bluetoothName())
    );
  }

  private class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // The last laid-out child, or null when none is laid out.
      View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
      boolean noChild = view == null;
      // Hide the elevation view when there are no children or the last item is fully visible above the bottom padding.
      boolean complete = noChild || (recyclerView.getChildAdapterPosition(view) == adapter.getItemCount() - 1
          && view.getBottom() + recyclerView.getPaddingBottom() <= recyclerView.getHeight());
      binding.elevation.setVisibility(complete ? View.GONE : View.VISIBLE);
    }
  }

  private void showScanProgress() {
    boolean searching = BluetoothUtil.isSearching();
    // The scan button and the progress indicator swap places. INVISIBLE keeps both in the layout,
    // so nothing shifts.
    binding.scan.setVisibility(searching ? View.INVISIBLE : View.VISIBLE);
    binding.scanning.setVisibility(searching ? View.VISIBLE : View.INVISIBLE);
  }

  private BluetoothLoader getLoader() {
    // Loader id 0 with no arguments. The cast holds because createLifeCycleLoader returns a
    // BluetoothLoader.
    return (BluetoothLoader) this.getLoader(0, null);
  }
}
