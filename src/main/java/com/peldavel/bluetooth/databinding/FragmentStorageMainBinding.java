/*
 * Provides the static inflate and bind factories for R.layout.fragment_storage_main and a single
 * typed handle to its root. Each factory ends in DataBindingUtil.inflate or ViewDataBinding.bind,
 * which look up the Impl class registered for the layout id. Overloads without a component pass
 * the default one.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.fragment_storage_main, whose root is the container of the child fragments.
 */
public abstract class FragmentStorageMainBinding extends ViewDataBinding {

  /**
   * Same object as getRoot(): the Impl casts slot 0, the root, into this field.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  protected FragmentStorageMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static FragmentStorageMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStorageMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates into root when attachToRoot is true; otherwise root only lends layout params.
    return DataBindingUtil.<FragmentStorageMainBinding>inflate(inflater, R.layout.fragment_storage_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStorageMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStorageMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The result has no parent; the caller decides where its root goes.
    return DataBindingUtil.<FragmentStorageMainBinding>inflate(inflater, R.layout.fragment_storage_main, null, false, component);
  }

  public static FragmentStorageMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentStorageMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Resolves the binding for a view built from this layout, using the layout id to pick the
    // class.
    return (FragmentStorageMainBinding)bind(component, view, R.layout.fragment_storage_main);
  }
}
