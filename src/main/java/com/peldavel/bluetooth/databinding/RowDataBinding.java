/*
 * Exposes the views of the row_data file cell, the file and enable variables, and the inflate and
 * bind entry points for that layout. Seven views are public fields for code that drives them
 * directly. The name and size text views stay inside the generated subclass and change only
 * through the variables. The subclass implements setFile and setEnable and observes the file, so
 * later changes inside the file also reach the cell. Overloads without a component forward
 * DataBindingUtil's default one.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.refactor.library.SmoothCheckBox;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.FILE;

/**
 * Binding for R.layout.row_data, a file cell. The file variable gives the name, size and icon, and
 * its state hides the size while the file is busy; enable dims the cell when false.
 */
public abstract class RowDataBinding extends ViewDataBinding {

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final SmoothCheckBox check;

  @NonNull
  public final ImageView downloadCheck;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView overFlow;

  @NonNull
  public final ProgressWheel progress;

  /**
   * Holds the last file passed to setFile; the subclass also registers it as observed field 0.
   */
  @Bindable
  protected FILE mFile;

  /**
   * This starts false as a Java default, so the cell is drawn dimmed until setEnable(true) is
   * called.
   */
  @Bindable
  protected boolean mEnable;

  /**
   * The parameters follow the alphabetical order of the field names, and the subclass supplies
   * each one from its own slot number.
   */
  protected RowDataBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView action, ImageView cancel, SmoothCheckBox check, ImageView downloadCheck,
      ImageView image, ImageView overFlow, ProgressWheel progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.cancel = cancel;
    this.check = check;
    this.downloadCheck = downloadCheck;
    this.image = image;
    this.overFlow = overFlow;
    this.progress = progress;
  }

  public abstract void setFile(@Nullable FILE file);

  public abstract void setEnable(boolean enable);

  @NonNull
  public static RowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return DataBindingUtil.<RowDataBinding>inflate(inflater, R.layout.row_data, root, attachToRoot, component);
  }

  @NonNull
  public static RowDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RowDataBinding>inflate(inflater, R.layout.row_data, null, false, component);
  }

  public static RowDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RowDataBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (RowDataBinding)bind(component, view, R.layout.row_data);
  }
}
