/*
 * Typed handle on the row_progress layout, which declares no variables and gives this binding no
 * view fields. The static inflate and bind methods go through DataBindingUtil, which returns the
 * binding object for R.layout.row_progress; the default component is used when none is given.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.row_progress, a lone progress wheel.
 */
public abstract class RowProgressBinding extends ViewDataBinding {

  /**
   * _localFieldCount is passed on unchanged to ViewDataBinding.
   */
  protected RowProgressBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Passing a parent gives the row that parent's layout params even when attachToRoot is false.
   */
  @NonNull
  public static RowProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowProgressBinding>inflate(inflater, R.layout.row_progress, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static RowProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowProgressBinding>inflate(inflater, R.layout.row_progress, null, false, component);
  }

  /**
   * For a view already inflated from R.layout.row_progress.
   */
  public static RowProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowProgressBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (RowProgressBinding)bind(component, view, R.layout.row_progress);
  }
}
