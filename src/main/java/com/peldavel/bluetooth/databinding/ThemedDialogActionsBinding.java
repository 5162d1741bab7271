/*
 * Binds the themed_dialog_actions layout to typed fields for its close and done buttons, so
 * callers get both views without looking them up by id. Every inflate and bind overload passes the
 * themed_dialog_actions layout to DataBindingUtil or ViewDataBinding, uses DataBindingUtil's
 * default component when none is given, and casts the result to this type.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

public abstract class ThemedDialogActionsBinding extends ViewDataBinding {
  @NonNull
  public final Button close;

  @NonNull
  public final Button done;

  /**
   * The buttons arrive already resolved by the subclass constructor and are stored once.
   * localFieldCount tells the base class how many observable fields to track.
   */
  protected ThemedDialogActionsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button close, Button done) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.done = done;
  }

  @NonNull
  public static ThemedDialogActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ThemedDialogActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ThemedDialogActionsBinding) DataBindingUtil.inflate(inflater, R.layout.themed_dialog_actions, root, attachToRoot, component);
  }

  @NonNull
  public static ThemedDialogActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ThemedDialogActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return (ThemedDialogActionsBinding) DataBindingUtil.inflate(inflater, R.layout.themed_dialog_actions, null, false, component);
  }

  public static ThemedDialogActionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ThemedDialogActionsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ThemedDialogActionsBinding)bind(component, view, R.layout.themed_dialog_actions);
  }
}
