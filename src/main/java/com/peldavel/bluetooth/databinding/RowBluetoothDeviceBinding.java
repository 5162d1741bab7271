/*
 * Exposes the icon, name and state views of the row_bluetooth_device layout and its device
 * variable, and supplies the inflate and bind entry points for that layout. A caller inflates a
 * new row or binds an existing view, then passes a device to setDevice. The generated override
 * stores the device in mDevice and schedules the name text to be rebound. The overloads without a
 * component fall through to the ones that take DataBindingUtil's default component.
 */
package com.peldavel.bluetooth.databinding;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.row_bluetooth_device; the device variable gives the name.
 */
public abstract class RowBluetoothDeviceBinding extends ViewDataBinding {

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView state;

  @Bindable
  protected BluetoothDevice mDevice;

  protected RowBluetoothDeviceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView name, TextView state) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.name = name;
    this.state = state;
  }

  /**
   * Null is allowed; the next binding pass then clears the name text.
   */
  public abstract void setDevice(@Nullable BluetoothDevice device);

  @NonNull
  public static RowBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return DataBindingUtil.<RowBluetoothDeviceBinding>inflate(inflater, R.layout.row_bluetooth_device, root, attachToRoot, component);
  }

  @NonNull
  public static RowBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowBluetoothDeviceBinding>inflate(inflater, R.layout.row_bluetooth_device, null, false, component);
  }

  public static RowBluetoothDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowBluetoothDeviceBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated row_bluetooth_device layout.
    return (RowBluetoothDeviceBinding)bind(component, view, R.layout.row_bluetooth_device);
  }
}
