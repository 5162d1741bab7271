/*
 * Keeps the row's name text in step with the device variable. setDevice, or setVariable with
 * BR.device, stores the device, raises dirty bit 0x1 and asks for a rebind, while invalidateAll
 * raises 0x2. When the scheduled pass runs, executeBindings takes and clears the bits under the
 * object lock. If either bit was set, it writes the device's name into the name view, or empty
 * text for a null device. Icon and state are only located here.
 */
package com.peldavel.bluetooth.databinding;

import android.bluetooth.BluetoothDevice;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;

/**
 * Binds R.layout.row_bluetooth_device: name shows device.getName(). BluetoothDeviceAdapter sets the
 * icon and the state text itself.
 */
public class RowBluetoothDeviceBindingImpl extends RowBluetoothDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 1 is name, tagged binding_1 in the layout; the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.state, 3);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public RowBluetoothDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the tagged name view, and icon and state found by id; mapBindings
        // fills them from the inflated tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Slots are reordered to the base constructor's icon, name, state order; there are zero local
     * fields because the device is not observed for changes.
     */
    private RowBluetoothDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The name view's binding tag has already served mapBindings, so it is cleared.
        this.name.setTag(null);
        setRootTag(root);
        // Queues a first pass so the name is written even if setDevice is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false; a value that is not a BluetoothDevice throws
        // ClassCastException.
        if (BR.device == variableId) {
            setDevice((BluetoothDevice) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDevice(@Nullable BluetoothDevice device) {
        this.mDevice = device;
        synchronized (this) {
            // The bit is set under the lock so that a pass taking the flags at the same moment
            // cannot lose it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BluetoothDevice device = mDevice;
        String deviceName = null;

        // 0x3 covers both bits; for example, after setDevice only 0x1 is set, and 0x1 & 0x3 is
        // nonzero, so the name is rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
            if (device != null) {
                deviceName = device.getName();
            }
            this.name.setText(deviceName);
        }
    }

    // dirty flags: 0x1 device, 0x2 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
