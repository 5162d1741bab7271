/*
 * Gives typed access to the four views of the row_contact layout (icon, title, subTitle and
 * overFlow) with no layout variables, so whatever fills the row writes to these fields directly.
 * The static inflate overloads create a new row, and the bind overloads wrap one that is already
 * inflated. Each overload without a component forwards DataBindingUtil's default component.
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
 * Binding for R.layout.row_contact.
 */
public abstract class RowContactBinding extends ViewDataBinding {

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView overFlow;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * The parameters follow the alphabetical order of the field names, which differs from the slot
   * order the subclass assigns, so the subclass reorders them when it calls this.
   */
  protected RowContactBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ImageView overFlow, TextView subTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.overFlow = overFlow;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters and the returned row is not
    // added to it.
    return DataBindingUtil.<RowContactBinding>inflate(inflater, R.layout.row_contact, root, attachToRoot, component);
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowContactBinding>inflate(inflater, R.layout.row_contact, null, false, component);
  }

  public static RowContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowContactBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated row_contact layout.
    return (RowContactBinding)bind(component, view, R.layout.row_contact);
  }
}
