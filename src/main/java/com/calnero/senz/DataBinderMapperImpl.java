/*
 * Data binding mapper for this module, which binds no layouts of its own. Its tag and layout
 * tables are empty, so every lookup here returns null or 0. Real bindings come from the other
 * modules' mappers listed in collectDependencies.
 */
package com.calnero.senz;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  public static final SparseIntArray viewTagIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added.
    ArrayList<DataBinderMapper> deps = new ArrayList<DataBinderMapper>(5);
    deps.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    deps.add(new com.valtelix.upload_data.DataBinderMapperImpl());
    deps.add(new com.calnero.allprobe.DataBinderMapperImpl());
    deps.add(new com.calnero.basemodule.DataBinderMapperImpl());
    deps.add(new com.calnero.platform.DataBinderMapperImpl());
    return deps;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int tag_index = viewTagIds.get(layoutId);
    if (tag_index > 0 && view.getTag() == null) {
       throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty view array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int tag_index = viewTagIds.get(layoutId);
    if (tag_index > 0 && views[0].getTag() == null) {
       throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 stands for "no layout" for both a null tag and an unknown one. Since the table is empty,
    // every tag gets 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 maps to "_all". SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
