/*
 * Maps layout resource ids and view tags to generated binding classes for this module's data
 * binding runtime. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a local
 * constant. The root view's tag is then checked before its binding class is built. Unknown ids
 * yield null, so the mappers from collectDependencies can be tried instead. getLayoutId and
 * convertBrIdToString answer the reverse lookups from the two nested static tables.
 */
package com.calnero.allprobe;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.scan.databinding.ScanFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * This local index is used only inside the switch. It must stay above 0, because 0 means "not
   * found" below.
   */
  private static final int LAYOUT_ACTIVITYPROBESCAN = 1;

  private static final int LAYOUT_DIALOGSCANBOTTOMBTNS = 2;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    // The activity_probe_scan layout is bound by the class named ScanFragmentBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.activity_probe_scan, LAYOUT_ACTIVITYPROBESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnero.senz.R.layout.dialog_scan_bottom_btns, LAYOUT_DIALOGSCANBOTTOMBTNS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mappers of the data binding library and two other modules, so their layouts can be
    // bound through the same runtime.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calnero.basemodule.DataBinderMapperImpl());
    result.add(new com.calnero.platform.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so any layout not registered above fails
    // the > 0 test and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPROBESCAN: {
          // The tag on the inflated root must match exactly. A root tagged for another layout
          // variant gets an IllegalArgumentException instead of a wrong binding.
          if ("layout/activity_probe_scan_0".equals(tag)) {
            return new ScanFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_probe_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCANBOTTOMBTNS: {
          if ("layout/dialog_scan_bottom_btns_0".equals(tag)) {
            return new app.scan.dialog.DialogScanBottomBtnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scan_bottom_btns is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
        return null;
    }
    // Returns null in every case; for a known layout it only enforces that the first root view
    // carries a tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Maps the tag back to the layout resource id. An unknown tag gives 0, the same result as a
    // null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, as "_all"; any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_probe_scan_0", com.calnero.senz.R.layout.activity_probe_scan);
      sKeys.put("layout/dialog_scan_bottom_btns_0", com.calnero.senz.R.layout.dialog_scan_bottom_btns);
    }
  }
}
