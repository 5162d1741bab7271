/*
 * Holds the toolbar of the theme dialog layout and offers static factories that inflate
 * R.layout.fragment_theme_dialog or bind an already inflated copy. Every overload without a
 * DataBindingComponent forwards with DataBindingUtil.getDefaultComponent(), and the full overloads
 * let DataBindingUtil pick the Impl class from the layout id.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.fragment_theme_dialog: a FrameLayout holding the dialog's toolbar.
 */
public abstract class FragmentThemeDialogBinding extends ViewDataBinding {

  /**
   * The AndroidX Toolbar, not the framework one, taken from slot 1 by the Impl.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Only the Impl calls this, with zero local fields since nothing in the layout is observed.
   */
  protected FragmentThemeDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentThemeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentThemeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true and a non-null root, the inflated views are added to root, following
    // LayoutInflater.
    return DataBindingUtil.<FragmentThemeDialogBinding>inflate(inflater, R.layout.fragment_theme_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThemeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentThemeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentThemeDialogBinding>inflate(inflater, R.layout.fragment_theme_dialog, null, false, component);
  }

  public static FragmentThemeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentThemeDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The layout id selects which binding class the mapper builds for the view, so the cast holds.
    return (FragmentThemeDialogBinding)bind(component, view, R.layout.fragment_theme_dialog);
  }
}
