/*
 * Typed holder for the three views of the fragment_content layout: an EmptyHintView, a
 * ProgressWheel and a RecyclerView. Static methods inflate the layout or bind an existing view
 * through DataBindingUtil, and the constructor stores each view once in a final field.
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
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.customs.EmptyHintView;

public abstract class ContentBinding extends ViewDataBinding {

  @NonNull
  public final EmptyHintView empty;

  @NonNull
  public final ProgressWheel progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Views come in alphabetical order: empty, progress, recycler.
   */
  protected ContentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EmptyHintView empty, ProgressWheel progress, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.progress = progress;
    this.recycler = recycler;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The layout id selects which generated binding DataBindingUtil returns.
    return DataBindingUtil.<ContentBinding>inflate(inflater, R.layout.fragment_content, root, attachToRoot, component);
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * There is no parent, so the tree is returned unattached.
   */
  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ContentBinding>inflate(inflater, R.layout.fragment_content, null, false, component);
  }

  /**
   * Uses the default DataBindingComponent.
   */
  public static ContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result, so the view must come from R.layout.fragment_content.
   */
  public static ContentBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ContentBinding)bind(component, view, R.layout.fragment_content);
  }
}
