/*
 * Maps this module's two data-binding layouts to their generated binding classes. A layout
 * resource id is first translated to a small local constant. The view's tag is then checked
 * against the expected tag string, and the matching binding implementation is constructed. Tag
 * strings are also mapped back to layout ids, and collectDependencies lists the mappers of three
 * other binding libraries.
 */
package com.valtelix.upload_data;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

import databinding.ActivityLookVideoPicBindingImpl;
import databinding.ActivityVideoPhotoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYLOOKVIDEOPIC = 1;
    private static final int LAYOUT_ACTIVITYVIDEOPHOTO = 2;
    /**
     * Maps layout resource ids to local constants. SparseIntArray.get returns 0 for an unknown id,
     * which is why the constants start at 1 and callers test for a value above 0.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_look_video_pic, LAYOUT_ACTIVITYLOOKVIDEOPIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_photo, LAYOUT_ACTIVITYVIDEOPHOTO);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout id returns null rather than throwing.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The root view must carry a tag. A tag that is present but different from the
            // expected string throws an IllegalArgumentException that names the tag received.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_ACTIVITYLOOKVIDEOPIC: {
                    // The tag must be exactly the string registered for this layout in
                    // InnerLayoutIdLookup.
                    if("layout/activity_look_video_pic_0".equals(tag)) {
                        return new ActivityLookVideoPicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_look_video_pic is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYVIDEOPHOTO: {
                    if("layout/activity_video_photo_0".equals(tag)) {
                        return new ActivityVideoPhotoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video_photo is invalid. Received: " + tag);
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
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than 0, which is the only entry in InnerBrLookup.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.calnero.basemodule.DataBinderMapperImpl());
        result.add(new com.calnero.platform.DataBinderMapperImpl());
        return result;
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
            sKeys.put("layout/activity_look_video_pic_0", R.layout.activity_look_video_pic);
            sKeys.put("layout/activity_video_photo_0", R.layout.activity_video_photo);
        }
    }
}
