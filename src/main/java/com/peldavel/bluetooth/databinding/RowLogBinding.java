/*
 * Typed handle on the row_log layout: the static inflate and bind methods go through
 * DataBindingUtil, which returns the binding object for R.layout.row_log, and callers then hand it
 * a log and a pending flag. The setters are abstract; the subclass stores each value in the
 * protected fields, and its binding pass writes them into the views. The four ImageView fields
 * expose the views the layout gives ids, so a caller can reach them directly.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.room.entity.Log;

/**
 * Binding for R.layout.row_log. The log variable gives the icon, action, description and time;
 * pending disables the restore button.
 */
public abstract class RowLogBinding extends ViewDataBinding {

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView from;

  @NonNull
  public final ImageView restore;

  @NonNull
  public final ImageView to;

  /**
   * The value of the last setLog call; the binding pass reads it, so a change shows only after the
   * next pass.
   */
  @Bindable
  protected Log mLog;

  /**
   * The value of the last setPending call, read by the binding pass like mLog.
   */
  @Bindable
  protected boolean mPending;

  /**
   * The views come in already found by the subclass; _localFieldCount is the number of observable
   * fields the binding watches.
   */
  protected RowLogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, ImageView from, ImageView restore, ImageView to) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.from = from;
    this.restore = restore;
    this.to = to;
  }

  public abstract void setLog(@Nullable Log log);

  public abstract void setPending(boolean pending);

  /**
   * Passing a parent lets the row take that parent's layout params even when attachToRoot is
   * false.
   */
  @NonNull
  public static RowLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowLogBinding>inflate(inflater, R.layout.row_log, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static RowLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowLogBinding>inflate(inflater, R.layout.row_log, null, false, component);
  }

  /**
   * For a view already inflated from R.layout.row_log; uses the default component.
   */
  public static RowLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowLogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (RowLogBinding)bind(component, view, R.layout.row_log);
  }
}
