/*
 * Binds Device items to RecyclerView rows showing a name, an icon chosen from the Bluetooth class,
 * and a colored connection-state label. Before drawing, onBindViewHolder reconciles each device's
 * stored state with live connection checks and writes the corrected state back to the Device, so
 * later binds and click handlers see it. Row clicks are passed to the AdapterItemListener, with
 * the click-time position also stored on the Device.
 */
package com.peldavel.bluetooth.bluetooth;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.data.Device;
import com.peldavel.bluetooth.databinding.RowBluetoothDeviceBinding;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;
import com.peldavel.bluetooth.recyclerview.BaseAdapter;

public class BluetoothDeviceAdapter extends BaseAdapter<Device, BluetoothDeviceAdapter.Holder> {

    /**
     * Index 0 is black for idle device names, 1 is the theme's primary color for highlighted rows,
     * and 2 is the secondary text color for idle state labels.
     */
    private int[] colors = new int[3];

    BluetoothDeviceAdapter(Context context, AdapterItemListener<Device> itemListener) {
        super(context, itemListener);
        colors[0] = Color.BLACK;
        TypedValue typedValue = new TypedValue();
        // colorPrimary is read from the resolved data, while textColorSecondary is looked up
        // through its resourceId, so that attribute must resolve to a color resource.
        context.getTheme().resolveAttribute(R.attr.colorPrimary,typedValue,true);
        colors[1] = typedValue.data;
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary,typedValue,true);
        colors[2] = ContextCompat.getColor(context, typedValue.resourceId);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowBluetoothDeviceBinding binding = DataBindingUtil.inflate(getInflater(),
                R.layout.row_bluetooth_device,
                parent,
                false);
        return new Holder(binding);
    }

    // device states: 1 = connecting, 2 = connected, 3 = disconnecting, 4 = disconnected
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Device device = getItem(position);
        int state = device.getState();

        // A manager is created on every bind. When it reports no connection, a device stored as
        // connected cannot really be connected. For example, STATE_CONNECTED with the ACL link
        // still up becomes STATE_DISCONNECTING, and STATE_DISCONNECTING with no ACL link becomes
        // STATE_DISCONNECTED.
        ConnectionManager connectionManager = ConnectionManagerFactory.createManager(getContext());
        if( !connectionManager.isConnected() ) {
            boolean aclConnected = connectionManager.aclConnected();
            if( state == Device.STATE_CONNECTED ) {
                device.setState(aclConnected ? Device.STATE_DISCONNECTING : Device.STATE_DISCONNECTED);
            } else if( state == Device.STATE_DISCONNECTING && !aclConnected ) {
                device.setState(Device.STATE_DISCONNECTED);
            }
        }

        //  reset device's state to connected if the device is still connected.
        state = device.getState();
        // This per-device check has the last word: if it reports the device connected, the state
        // becomes STATE_CONNECTED whatever the step above set.
        boolean isConnected = BluetoothUtil.isConnected(device.getDevice(),getContext());
        state = isConnected ? Device.STATE_CONNECTED : state;
        device.setState(state);

        holder.binding.setDevice(device.getDevice());
        holder.binding.icon.setImageResource(getIcon(device));

        state = device.getState();
        // Rows in a transitional state are disabled, so taps are not handled until the state
        // settles.
        holder.itemView.setEnabled(!(state == Device.STATE_CONNECTING || state == Device.STATE_DISCONNECTING));

        // Connected and disconnecting rows show both texts in the primary color. All other rows
        // use a black name and a secondary-colored state.
        boolean highlight = state == Device.STATE_CONNECTED || state == Device.STATE_DISCONNECTING;
        holder.binding.name.setTextColor( highlight ? colors[1] : colors[0]);
        holder.binding.state.setTextColor( highlight ? colors[1] : colors[2] );

        // Disconnected is the fallback for STATE_DISCONNECTED and for any value the switch does
        // not list.
        int resId = R.string.disconnected;
        switch (state) {
            case Device.STATE_CONNECTED:
                resId = R.string.connected;
                break;
            case Device.STATE_CONNECTING:
                resId = R.string.connecting;
                break;
            case Device.STATE_DISCONNECTING:
                resId = R.string.disconnecting;
                break;
        }

        holder.binding.state.setText(resId);
    }

    private @DrawableRes
    int getIcon(Device device) {
        // Any phone major class gets the phone icon and the two PDA-size computer classes get the
        // tablet icon. Everything else, including other computers and non-computer classes, falls
        // back to the laptop icon.
        BluetoothClass bluetoothClass = device.getDevice().getBluetoothClass();
        int deviceClass = bluetoothClass.getDeviceClass();

        int majorClass = bluetoothClass.getMajorDeviceClass();

        if( majorClass == BluetoothClass.Device.Major.PHONE ) {
            return R.drawable.phone;
        } else if( deviceClass == BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA ||
                deviceClass == BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA ) {
            return R.drawable.tablet;
        }

        return R.drawable.laptop;
    }

    class Holder extends RecyclerView.ViewHolder {

        RowBluetoothDeviceBinding binding;

        Holder(RowBluetoothDeviceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener( view -> onClick(view) );

        }

        /**
         * The position is read at click time rather than bind time, so it follows later moves. It
         * is stored on the Device before the listener is called.
         */
        private void onClick(View view) {
            int adaptorPosition = getAdapterPosition();
            Device device = getItem(adaptorPosition);
            device.setAdapterPosition(adaptorPosition);
            getAdapterItemListener().onAdapterItemClicked(adaptorPosition, device, view);
        }
    }
}
