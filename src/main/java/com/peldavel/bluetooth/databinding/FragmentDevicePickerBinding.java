/*
 * Holds typed references to the device picker's list, empty hint, progress wheel, two buttons and
 * a bare elevation view, and offers inflate and bind factories for
 * R.layout.fragment_device_picker. The factories differ only in whether they take a parent, attach
 * to it and supply a DataBindingComponent. All of them resolve the concrete class through
 * DataBindingUtil's mapper lookup by layout id.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.customs.EmptyHintView;

/**
 * Binding for R.layout.fragment_device_picker: the device list, its empty hint and the close and
 * scan buttons.
 */
public abstract class FragmentDevicePickerBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton close;

  /**
   * Declared as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View elevation;

  @NonNull
  public final EmptyHintView empty;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageButton scan;

  @NonNull
  public final ProgressWheel scanning;

  /**
   * Parameters are in name order, not slot order: the Impl passes slots 4, 3, 2, 1, 5, 6, so a new
   * view must be added here and in that call at the same position.
   */
  protected FragmentDevicePickerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton close, View elevation, EmptyHintView empty, RecyclerView recycler,
      ImageButton scan, ProgressWheel scanning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.elevation = elevation;
    this.empty = empty;
    this.recycler = recycler;
    this.scan = scan;
    this.scanning = scanning;
  }

  @NonNull
  public static FragmentDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is false but root is non-null, root still supplies layout params for the
    // inflated root, as with LayoutInflater.
    return DataBindingUtil.<FragmentDevicePickerBinding>inflate(inflater, R.layout.fragment_device_picker, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentDevicePickerBinding>inflate(inflater, R.layout.fragment_device_picker, null, false, component);
  }

  public static FragmentDevicePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDevicePickerBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The layout id picks the binding class the mapper builds, which is why the cast to this type
    // holds.
    return (FragmentDevicePickerBinding)bind(component, view, R.layout.fragment_device_picker);
  }
}
