/*
 * Typed holder for the views of the activity_home layout, with one final field per view that has
 * an id. The static inflate methods inflate that layout through DataBindingUtil, and the bind
 * methods attach to a view that is already inflated. ActivityHomeBindingImpl fills the fields from
 * its mapped view array. Fields are set once in the constructor and never reassigned.
 */
package com.peldavel.bluetooth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {

  /**
   * Action chips: add, copy, delete, download, move, read and rename are each a separate Chip
   * field.
   */
  @NonNull
  public final Chip add;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView backStackRecycler;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipGroupScroll;

  @NonNull
  public final Chip copy;

  @NonNull
  public final Chip delete;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final Chip download;

  /**
   * The drawer is the layout's outermost view; ActivityHomeBindingImpl takes it from slot 0 of the
   * mapped bindings.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Chip move;

  @NonNull
  public final Chip read;

  @NonNull
  public final Chip rename;

  /**
   * A LinearLayout whose id is root; it is not the binding's root view, which is the drawer.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NavigationView sideNavigation;

  @NonNull
  public final CoordinatorLayout snackContainer;

  @NonNull
  public final LinearLayout stackLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Views arrive in alphabetical field order, not layout order. _localFieldCount is the number of
   * observed fields, which the subclass passes as 0.
   */
  protected ActivityHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Chip add, AppBarLayout appBar, RecyclerView backStackRecycler,
      BottomNavigationView bottomNav, ChipGroup chipGroup,
      HorizontalScrollView chipGroupScroll, Chip copy, Chip delete, ImageView divider,
      Chip download, DrawerLayout drawer, FrameLayout fragmentContainer, Chip move, Chip read,
      Chip rename, LinearLayout root, NavigationView sideNavigation,
      CoordinatorLayout snackContainer, LinearLayout stackLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.appBar = appBar;
    this.backStackRecycler = backStackRecycler;
    this.bottomNav = bottomNav;
    this.chipGroup = chipGroup;
    this.chipGroupScroll = chipGroupScroll;
    this.copy = copy;
    this.delete = delete;
    this.divider = divider;
    this.download = download;
    this.drawer = drawer;
    this.fragmentContainer = fragmentContainer;
    this.move = move;
    this.read = read;
    this.rename = rename;
    this.root = root;
    this.sideNavigation = sideNavigation;
    this.snackContainer = snackContainer;
    this.stackLayout = stackLayout;
    this.toolbar = toolbar;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the layout to root, while false only uses root
   * for layout params.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Passing the layout id lets DataBindingUtil pick the matching binding class.
    return DataBindingUtil.<ActivityHomeBinding>inflate(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the new tree is not attached anywhere.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityHomeBinding>inflate(inflater, R.layout.activity_home, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_home instead of inflating a new one.
   */
  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast relies on the view having been inflated from R.layout.activity_home.
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}
