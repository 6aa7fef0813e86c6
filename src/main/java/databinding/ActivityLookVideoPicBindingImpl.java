/*
 * Finds the views of activity_look_video_pic by id (slots 1 to 4; slot 0 is the root, tagged
 * "layout/activity_look_video_pic_0"), hands them to ActivityLookVideoPicBinding and keeps the root. The layout has no
 * variables, so binding is only a dirty flag that executeBindings clears.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityLookVideoPicBindingImpl extends ActivityLookVideoPicBinding {

    /**
     * sIncludes stays null because the layout has no included bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers and the casts in the private constructor must stay in step; a renamed
        // or retyped view in the layout needs both changed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calnero.senz.R.id.backView, 1);
        sViewsWithIds.put(com.calnero.senz.R.id.banner, 2);
        sViewsWithIds.put(com.calnero.senz.R.id.closeView, 3);
        sViewsWithIds.put(com.calnero.senz.R.id.indicator, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityLookVideoPicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the size of the array mapBindings fills: the root in slot 0 plus four views.
        // Views without an id in sViewsWithIds get no slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityLookVideoPicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields means nothing is registered for observation, so onFieldChange has
        // nothing to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.youth.banner.Banner) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.youth.banner.indicator.CircleIndicator) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's layout tag, then setRootTag, leaves this binding stored on the root
        // view, so a later lookup of the root finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value of mDirtyFlags with 0x1 and schedules a
        // rebind. That pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // All reads and writes of mDirtyFlags happen under this same lock.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id; with no variables declared there is nothing to store.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings reports false until invalidateAll sets the flag
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
