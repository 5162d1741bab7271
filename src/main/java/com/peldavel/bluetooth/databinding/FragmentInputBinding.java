/*
 * Gives typed access to the input dialog's EditText and to the binding of its included dialog
 * buttons, with static factories that inflate R.layout.fragment_input or bind a view already built
 * from it. Overloads without a component fill in DataBindingUtil.getDefaultComponent() and then
 * delegate to the full overloads.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.R;

/**
 * Binding for R.layout.fragment_input: the text field above the included dialog buttons.
 */
public abstract class FragmentInputBinding extends ViewDataBinding {

  /**
   * Binding of the included button row, whose own views are reached through it rather than through
   * this class.
   */
  @NonNull
  public final ThemedDialogActionsBinding action;

  @NonNull
  public final EditText input;

  /**
   * The Impl hands over the included binding from slot 2 and the EditText from slot 1.
   */
  protected FragmentInputBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ThemedDialogActionsBinding action, EditText input) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.input = input;
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentInputBinding>inflate(inflater, R.layout.fragment_input, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false, so the returned root is not attached anywhere.
    return DataBindingUtil.<FragmentInputBinding>inflate(inflater, R.layout.fragment_input, null, false, component);
  }

  public static FragmentInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentInputBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Lets the mapper find or create the binding for an existing view by layout id.
    return (FragmentInputBinding)bind(component, view, R.layout.fragment_input);
  }
}
