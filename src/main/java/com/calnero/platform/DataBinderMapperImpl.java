/*
 * Maps layout resource ids to their binding classes, so that data binding can create a binding for
 * an inflated view. getDataBinder first turns the layout id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it constructs the matching
 * binding, and an unknown layout yields null. getLayoutId goes the other way, from a tag string to
 * a layout id, and collectDependencies returns two further mappers.
 */
package com.calnero.platform;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calnero.platform.databinding.ActivityWifiDeleteBindingImpl;
import com.calnero.platform.databinding.DialogConvexAllParamBindingImpl;
import com.calnero.platform.databinding.DialogScanAnimationBindingImpl;
import com.calnero.platform.databinding.DialogScanCompleteBindingImpl;
import com.calnero.platform.databinding.DialogSignatureReportBindingImpl;
import com.calnero.platform.databinding.ViewGuideProgressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats 0 as unknown.
   */
  private static final int LAYOUT_ACTIVITYWIFIDELETE = 1;

  private static final int LAYOUT_DIALOGCONVEXALLPARAM = 2;

  private static final int LAYOUT_DIALOGSCANANIMATION = 3;

  private static final int LAYOUT_DIALOGSCANCOMPLETE = 4;

  private static final int LAYOUT_DIALOGSIGNATUREREPORT = 5;

  private static final int LAYOUT_VIEWGUIDEPROGRESS = 6;

  /**
   * The capacity of 6 matches the six layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.activity_wifi_delete, LAYOUT_ACTIVITYWIFIDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.dialog_convex_all_param, LAYOUT_DIALOGCONVEXALLPARAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.dialog_scan_animation, LAYOUT_DIALOGSCANANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.dialog_scan_complete, LAYOUT_DIALOGSCANCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.dialog_signature_report, LAYOUT_DIALOGSIGNATUREREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.view_guide_progress, LAYOUT_VIEWGUIDEPROGRESS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calnero.basemodule.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id outside this table, get yields 0, the check fails and null is returned
    // without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Once the layout is known, a missing tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYWIFIDELETE: {
          // The tag must equal the layout path with the _0 suffix, which is exactly the key
          // InnerLayoutIdLookup uses; any other tag throws, and the message includes the tag
          // received.
          if ("layout/activity_wifi_delete_0".equals(tag)) {
            return new ActivityWifiDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONVEXALLPARAM: {
          if ("layout/dialog_convex_all_param_0".equals(tag)) {
            return new DialogConvexAllParamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_convex_all_param is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCANANIMATION: {
          if ("layout/dialog_scan_animation_0".equals(tag)) {
            return new DialogScanAnimationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scan_animation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCANCOMPLETE: {
          if ("layout/dialog_scan_complete_0".equals(tag)) {
            return new DialogScanCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scan_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSIGNATUREREPORT: {
          if ("layout/dialog_signature_report_0".equals(tag)) {
            return new DialogSignatureReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_signature_report is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUIDEPROGRESS: {
          if ("layout/view_guide_progress_0".equals(tag)) {
            return new ViewGuideProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guide_progress is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from InnerLayoutIdLookup both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for a binding id, or null when the id is not registered; only 0 is mapped,
    // to _all.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This multi-view version has no cases, so a known layout whose first view has a tag still
      // returns null; the only other outcome is the throw for a missing tag.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps binding ids back to variable names and is filled once, when the class loads.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {}
  }

  /**
   * Maps tag strings to layout ids. The keys mirror the tags checked in getDataBinder, so a layout
   * added to one table also needs its entry here and in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_wifi_delete_0", com.calnero.senz.R.layout.activity_wifi_delete);
      sKeys.put("layout/dialog_convex_all_param_0", com.calnero.senz.R.layout.dialog_convex_all_param);
      sKeys.put("layout/dialog_scan_animation_0", com.calnero.senz.R.layout.dialog_scan_animation);
      sKeys.put("layout/dialog_scan_complete_0", com.calnero.senz.R.layout.dialog_scan_complete);
      sKeys.put("layout/dialog_signature_report_0", com.calnero.senz.R.layout.dialog_signature_report);
      sKeys.put("layout/view_guide_progress_0", com.calnero.senz.R.layout.view_guide_progress);
    }

    private InnerLayoutIdLookup() {}
  }
}
