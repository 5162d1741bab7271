/*
 * Static wrappers around the default Bluetooth adapter for power, discovery, visibility and the
 * coarse location permission, plus a cached set of paired phone and computer devices. Every
 * adapter call first checks for a null adapter, which the platform returns when the device has no
 * Bluetooth. In that case the wrapper answers false or an empty name instead. Connection queries
 * ask ConnectionManagerFactory for the currently connected device.
 */
package com.peldavel.bluetooth.Utility;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.Device;

import java.util.HashSet;
import java.util.Set;

public class BluetoothUtil {
    /**
     * Read once when the class loads, and null on hardware without Bluetooth.
     */
    private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Created lazily by getDevices and returned as the same mutable instance to every caller.
     */
    private static Set<Device> devices;
    /**
     * Set after the paired devices are read, so they are read at most once per process.
     */
    private static boolean isSet;

    private BluetoothUtil() {
    }

    public static boolean isBluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    public static void search() {
        // An ongoing discovery is left running rather than being started again.
        if (adapter != null && !isSearching()) {
            adapter.startDiscovery();
        }
    }

    public static boolean isSearching() {
        return adapter != null && adapter.isDiscovering();
    }

    public static String bluetoothName() {
        return adapter != null ? adapter.getName() : "";
    }

    public static boolean isVisible() {
        return adapter != null && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    /**
     * Returns without prompting when the adapter is already discoverable. Otherwise request code
     * 11 identifies the result in the fragment's onActivityResult.
     */
    public static void makeVisible(Fragment fragment) {
        if (isVisible()) {
            return;
        }

        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, 11);
        }
    }

    public static boolean onBluetooth() {
        return adapter != null && adapter.enable();
    }

    public static boolean offBluetooth() {
        return adapter != null && adapter.disable();
    }

    public static void requestPermission(Fragment fragment) {
        // Request code 0 marks the result in onRequestPermissionsResult, where accepted() can
        // check it.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the first entry is inspected, which matches the single permission that
     * requestPermission asks for.
     */
    public static boolean accepted(String[] permissions, int[] grantResults) {
        // Both arrays are empty when the permission request was cancelled
        return permissions.length > 0 && grantResults.length > 0 &&
                permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean showRational(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The set is filled from paired devices on the first call made while Bluetooth is on. Until
     * then it stays empty, and devices paired later are not added.
     */
    public static synchronized Set<Device> getDevices() {
        if (devices == null) {
            devices = new HashSet<>();
        }

        if (!isSet && isBluetoothOn()) {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();

            for (BluetoothDevice bluetoothDevice : bonded) {
                if (isPhone(bluetoothDevice)) {
                    devices.add(new Device(bluetoothDevice));
                }
            }
            isSet = true;
        }

        return devices;
    }

    /**
     * Accepts both the phone and the computer major device classes.
     */
    public static boolean isPhone(BluetoothDevice bluetoothDevice) {
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        int major = bluetoothClass.getMajorDeviceClass();
        return (major == BluetoothClass.Device.Major.PHONE ||
                major == BluetoothClass.Device.Major.COMPUTER);
    }

    /**
     * False when no device is connected.
     */
    public static boolean isConnected(BluetoothDevice device, Context context) {
        BluetoothDevice connected = ConnectionManagerFactory.createManager(context).getConnectedDevice();

        return connected != null && connected.equals(device);
    }

    /**
     * Returns null when no device is connected.
     */
    public static String deviceName(Context context) {
        BluetoothDevice connected = ConnectionManagerFactory.createManager(context).getConnectedDevice();

        if (connected != null) {
            return connected.getName();
        }

        return null;
    }
}
