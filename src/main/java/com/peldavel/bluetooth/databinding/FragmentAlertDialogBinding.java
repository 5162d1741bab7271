/*
 * Exposes the alert dialog layout's message view and the binding of its included action buttons,
 * plus static factories that either inflate R.layout.fragment_alert_dialog or bind an existing
 * view of it. Every factory funnels into DataBindingUtil.inflate or ViewDataBinding.bind, which
 * return the concrete Impl class. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.fragment_alert_dialog: the message above the included dialog buttons.
 */
public abstract class FragmentAlertDialogBinding extends ViewDataBinding {

  /**
   * A child binding, not a view: the included layout's buttons are fields of
   * ThemedDialogActionsBinding.
   */
  @NonNull
  public final ThemedDialogActionsBinding action;

  @NonNull
  public final TextView message;

  /**
   * Called only by subclasses, with views already pulled out of the layout by mapBindings; the
   * Impl passes 0 local fields because nothing in the layout is observed.
   */
  protected FragmentAlertDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ThemedDialogActionsBinding action, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.message = message;
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true and a non-null root, the inflated views are added to root, as
    // LayoutInflater does.
    return DataBindingUtil.<FragmentAlertDialogBinding>inflate(inflater, R.layout.fragment_alert_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root view comes back detached, and the caller places getRoot() wherever
    // it is needed.
    return DataBindingUtil.<FragmentAlertDialogBinding>inflate(inflater, R.layout.fragment_alert_dialog, null, false, component);
  }

  public static FragmentAlertDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAlertDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (FragmentAlertDialogBinding)bind(component, view, R.layout.fragment_alert_dialog);
  }
}
