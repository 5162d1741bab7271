/*
 * Exposes the icon view and the credit variable of the row_credit layout, and supplies the inflate
 * and bind entry points for it. A caller inflates or binds a row, then passes a Credit to
 * setCredit. The generated subclass stores it in mCredit and rebinds the icon, author and link
 * views from it. Overloads without a component forward DataBindingUtil's default one.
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
import com.peldavel.bluetooth.data.Credit;

/**
 * Binding for R.layout.row_credit; the credit variable gives the icon, author and link.
 */
public abstract class RowCreditBinding extends ViewDataBinding {

  @NonNull
  public final ImageView icon;

  @Bindable
  protected Credit mCredit;

  /**
   * Only icon is a public field; the author and link text views are private to the subclass, so
   * callers reach them only through the credit variable.
   */
  protected RowCreditBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  public abstract void setCredit(@Nullable Credit credit);

  @NonNull
  public static RowCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowCreditBinding>inflate(inflater, R.layout.row_credit, root, attachToRoot, component);
  }

  @NonNull
  public static RowCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowCreditBinding>inflate(inflater, R.layout.row_credit, null, false, component);
  }

  public static RowCreditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowCreditBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (RowCreditBinding)bind(component, view, R.layout.row_credit);
  }
}
