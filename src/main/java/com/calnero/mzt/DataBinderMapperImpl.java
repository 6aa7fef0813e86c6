/*
 * Resolves this module's two binding layouts to their binding classes and lists the mappers of
 * other modules that handle every other layout. A lookup takes two steps: layoutIdMap turns an
 * R.layout id into local id 1 or 2, then the root view's tag must equal that layout's expected tag
 * string before a binding is built. InnerLayoutIdLookup does the reverse, from tag to layout id,
 * and InnerBrLookup names binding variable ids.
 */
package com.calnero.mzt;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calnero.mzt.databinding.ActivityMztPatientInfoBindingImpl;
import com.calnero.mzt.databinding.ActivityPatientInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as a layout not handled here.
   */
  private static final int mztPatientInfoLayoutId = 1;

  private static final int patientInfoLayoutId = 2;

  private static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(R.layout.activity_mzt_patient_info, mztPatientInfoLayoutId);
    layoutIdMap.put(R.layout.activity_patient_info, patientInfoLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valtelix.upload_data.DataBinderMapperImpl());
    result.add(new com.taltevan.common.DataBinderMapperImpl());
    result.add(new com.calnero.allprobe.DataBinderMapperImpl());
    result.add(new com.calnero.basemodule.DataBinderMapperImpl());
    result.add(new com.calnero.platform.DataBinderMapperImpl());
    result.add(new com.calnero.senz.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // An unknown layout id gives 0 here, so null is returned and this mapper builds no binding.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  mztPatientInfoLayoutId: {
          // The tag must match exactly; a view tagged for another layout or with a different
          // suffix throws IllegalArgumentException instead of returning null.
          if ("layout/activity_mzt_patient_info_0".equals(tag)) {
            return new ActivityMztPatientInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_mzt_patient_info is invalid. Received: " + tag);
        }
        case  patientInfoLayoutId: {
          if ("layout/activity_patient_info_0".equals(tag)) {
            return new ActivityPatientInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_patient_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags return 0, the same not-found value that getDataBinder tests for.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known and maps to "_all"; any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // Even for a known layout this overload returns null once the first view's tag is checked, so
    // it never builds a binding from several root views.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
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
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_mzt_patient_info_0", R.layout.activity_mzt_patient_info);
      sKeys.put("layout/activity_patient_info_0", R.layout.activity_patient_info);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
