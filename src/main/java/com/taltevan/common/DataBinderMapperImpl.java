/*
 * Data binding lookup for this module's single binding layout, activity_look_img. getDataBinder
 * turns a layout resource id into a local index through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag and builds ActivityLookImgBindingImpl. getLayoutId and convertBrIdToString run the
 * reverse lookups in the nested tables. collectDependencies returns the mappers of the modules
 * this one depends on.
 */
package com.taltevan.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taltevan.common.databinding.ActivityLookImgBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYLOOKIMG = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taltevan.common.R.layout.activity_look_img, LAYOUT_ACTIVITYLOOKIMG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown id, and local indices start at 1, so 0 means the
    // layout is not this module's and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOOKIMG: {
          // The tag must match exactly; any other tag on a known layout throws instead of
          // returning null.
          if ("layout/activity_look_img_0".equals(tag)) {
            return new ActivityLookImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_look_img is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Even for a known layout this variant builds nothing: after checking the first view's tag it
    // still returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value an unmatched lookup yields in
    // getDataBinder.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, the only entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valtelix.upload_data.DataBinderMapperImpl());
    result.add(new com.calnero.allprobe.DataBinderMapperImpl());
    result.add(new com.calnero.basemodule.DataBinderMapperImpl());
    result.add(new com.calnero.platform.DataBinderMapperImpl());
    result.add(new com.calnero.senz.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_look_img_0", com.taltevan.common.R.layout.activity_look_img);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
