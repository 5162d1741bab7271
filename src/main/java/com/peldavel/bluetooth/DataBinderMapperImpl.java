/*
 * Turns a layout resource id and its inflated root view into the matching binding class, and
 * answers reverse lookups from a view tag to a layout id and from a bindable property id to its
 * name. getDataBinder first maps the resource id to a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one string that layout
 * expects before building the binding. getLayoutId and convertBrIdToString read the tables in the
 * two nested classes, and collectDependencies names the one further mapper this one declares.
 */
package com.peldavel.bluetooth;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.databinding.ActivityHomeBindingImpl;
import com.peldavel.bluetooth.databinding.ContentBindingImpl;
import com.peldavel.bluetooth.databinding.FragmentAlertDialogBindingImpl;
import com.peldavel.bluetooth.databinding.FragmentDevicePickerBindingImpl;
import com.peldavel.bluetooth.databinding.FragmentInputBindingImpl;
import com.peldavel.bluetooth.databinding.FragmentStorageMainBindingImpl;
import com.peldavel.bluetooth.databinding.FragmentThemeDialogBindingImpl;
import com.peldavel.bluetooth.databinding.RowBackStackBindingImpl;
import com.peldavel.bluetooth.databinding.RowBluetoothDeviceBindingImpl;
import com.peldavel.bluetooth.databinding.RowContactBindingImpl;
import com.peldavel.bluetooth.databinding.RowCreditBindingImpl;
import com.peldavel.bluetooth.databinding.RowDataBindingImpl;
import com.peldavel.bluetooth.databinding.RowLogBindingImpl;
import com.peldavel.bluetooth.databinding.RowProgressBindingImpl;
import com.peldavel.bluetooth.databinding.ThemedDialogActionsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 so that 0, which SparseIntArray.get returns for a missing
   * key, can mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_FRAGMENTALERTDIALOG = 2;

  private static final int LAYOUT_FRAGMENTCONTENT = 3;

  private static final int LAYOUT_FRAGMENTDEVICEPICKER = 4;

  private static final int LAYOUT_FRAGMENTINPUT = 5;

  private static final int LAYOUT_FRAGMENTSTORAGEMAIN = 6;

  private static final int LAYOUT_FRAGMENTTHEMEDIALOG = 7;

  private static final int LAYOUT_ROWBACKSTACK = 8;

  private static final int LAYOUT_ROWBLUETOOTHDEVICE = 9;

  private static final int LAYOUT_ROWCONTACT = 10;

  private static final int LAYOUT_ROWCREDIT = 11;

  private static final int LAYOUT_ROWDATA = 12;

  private static final int LAYOUT_ROWLOG = 13;

  private static final int LAYOUT_ROWPROGRESS = 14;

  private static final int LAYOUT_THEMEDDIALOGACTIONS = 15;

  /**
   * Translates R.layout resource ids into the internal numbers above, so the switch in
   * getDataBinder can branch on constants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // One entry per bindable layout; a new layout needs an entry here, a matching case in
    // getDataBinder and a tag entry in InnerLayoutIdLookup, or it is never bound.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_dialog, LAYOUT_FRAGMENTALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content, LAYOUT_FRAGMENTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_picker, LAYOUT_FRAGMENTDEVICEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_input, LAYOUT_FRAGMENTINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_storage_main, LAYOUT_FRAGMENTSTORAGEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_theme_dialog, LAYOUT_FRAGMENTTHEMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_back_stack, LAYOUT_ROWBACKSTACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_bluetooth_device, LAYOUT_ROWBLUETOOTHDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_contact, LAYOUT_ROWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_credit, LAYOUT_ROWCREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_data, LAYOUT_ROWDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_log, LAYOUT_ROWLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_progress, LAYOUT_ROWPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.themed_dialog_actions, LAYOUT_THEMEDDIALOGACTIONS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layoutId yields 0 here, which skips the switch and ends in the null return
    // at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the inflated layout variant, so a view without a tag fails at
      // once instead of falling into a case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag "layout/<name>_0" for its own layout and throws otherwise.
      // For example, R.layout.row_log looks up to 13, so a root tagged "layout/row_log_0" yields a
      // RowLogBindingImpl, while any other tag throws IllegalArgumentException quoting the
      // received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDIALOG: {
          if ("layout/fragment_alert_dialog_0".equals(tag)) {
            return new FragmentAlertDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_dialog is invalid. Received: " + tag);
        }
        // fragment_content is bound by ContentBindingImpl, the one case whose binding class name
        // differs from its layout name.
        case  LAYOUT_FRAGMENTCONTENT: {
          if ("layout/fragment_content_0".equals(tag)) {
            return new ContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICEPICKER: {
          if ("layout/fragment_device_picker_0".equals(tag)) {
            return new FragmentDevicePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINPUT: {
          if ("layout/fragment_input_0".equals(tag)) {
            return new FragmentInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORAGEMAIN: {
          if ("layout/fragment_storage_main_0".equals(tag)) {
            return new FragmentStorageMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_storage_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHEMEDIALOG: {
          if ("layout/fragment_theme_dialog_0".equals(tag)) {
            return new FragmentThemeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWBACKSTACK: {
          if ("layout/row_back_stack_0".equals(tag)) {
            return new RowBackStackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_back_stack is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWBLUETOOTHDEVICE: {
          if ("layout/row_bluetooth_device_0".equals(tag)) {
            return new RowBluetoothDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_bluetooth_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCONTACT: {
          if ("layout/row_contact_0".equals(tag)) {
            return new RowContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCREDIT: {
          if ("layout/row_credit_0".equals(tag)) {
            return new RowCreditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_credit is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWDATA: {
          if ("layout/row_data_0".equals(tag)) {
            return new RowDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLOG: {
          if ("layout/row_log_0".equals(tag)) {
            return new RowLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPROGRESS: {
          if ("layout/row_progress_0".equals(tag)) {
            return new RowProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_THEMEDDIALOGACTIONS: {
          if ("layout/themed_dialog_actions_0".equals(tag)) {
            return new ThemedDialogActionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for themed_dialog_actions is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case above
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Handles a layout given as several root views; a null or empty array returns null before any
    // lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a missing tag throws just as in the single-view
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases in this switch, a known layout with a tagged first view still reaches the
      // null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder, for example "layout/row_data_0" gives
   * R.layout.row_data.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null from the map, which is turned into 0 instead of being unboxed, so
    // no NullPointerException arises.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * For example 5 gives "state" and 0 gives "_all"; ids outside 0 to 7 give null, as
   * SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding a new instance of the library's baseAdapters mapper, the
   * only other mapper this one declares.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its ids match the BR constants one for one; as a nested class it is initialized only on first
   * use, at the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "file");
      sKeys.put(2, "log");
      sKeys.put(3, "enable");
      sKeys.put(4, "pending");
      sKeys.put(5, "state");
      sKeys.put(6, "credit");
      sKeys.put(7, "device");
    }
  }

  /**
   * Holds the same fifteen layouts as INTERNAL_LAYOUT_ID_LOOKUP, keyed by the tag strings
   * getDataBinder checks, and is filled on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/fragment_alert_dialog_0", R.layout.fragment_alert_dialog);
      sKeys.put("layout/fragment_content_0", R.layout.fragment_content);
      sKeys.put("layout/fragment_device_picker_0", R.layout.fragment_device_picker);
      sKeys.put("layout/fragment_input_0", R.layout.fragment_input);
      sKeys.put("layout/fragment_storage_main_0", R.layout.fragment_storage_main);
      sKeys.put("layout/fragment_theme_dialog_0", R.layout.fragment_theme_dialog);
      sKeys.put("layout/row_back_stack_0", R.layout.row_back_stack);
      sKeys.put("layout/row_bluetooth_device_0", R.layout.row_bluetooth_device);
      sKeys.put("layout/row_contact_0", R.layout.row_contact);
      sKeys.put("layout/row_credit_0", R.layout.row_credit);
      sKeys.put("layout/row_data_0", R.layout.row_data);
      sKeys.put("layout/row_log_0", R.layout.row_log);
      sKeys.put("layout/row_progress_0", R.layout.row_progress);
      sKeys.put("layout/themed_dialog_actions_0", R.layout.themed_dialog_actions);
    }
  }
}
