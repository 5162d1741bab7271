/*
 * Gives typed access to the icon and title views of the row_back_stack layout and offers the ways
 * to get one: inflate a new row, with or without a parent, or wrap a row that is already inflated.
 * Each overload without a DataBindingComponent passes DataBindingUtil's default component to the
 * matching overload that takes one. The static DataBindingUtil and bind calls pick the concrete
 * binding class from the layout id.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.row_back_stack, one breadcrumb of the storage browser.
 */
public abstract class RowBackStackBinding extends ViewDataBinding {

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * The generated subclass hands in the views after it has mapped the layout; _localFieldCount is
   * how many observed fields that subclass tracks.
   */
  protected RowBackStackBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public static RowBackStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowBackStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters and the returned row is not
    // yet added to it.
    return DataBindingUtil.<RowBackStackBinding>inflate(inflater, R.layout.row_back_stack, root, attachToRoot, component);
  }

  @NonNull
  public static RowBackStackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowBackStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowBackStackBinding>inflate(inflater, R.layout.row_back_stack, null, false, component);
  }

  public static RowBackStackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowBackStackBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated row_back_stack layout for the lookup and the cast
    // to succeed.
    return (RowBackStackBinding)bind(component, view, R.layout.row_back_stack);
  }
}
