/*
 * Finds the views of activity_video_photo by id (slots 1 to 5; slot 0 is the root, tagged
 * "layout/activity_video_photo_0"), hands them to VideoPhotoBinding and keeps the root. The layout has no
 * variables, so binding is only a dirty flag that executeBindings clears.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The base class is VideoPhotoBinding, whose factories use R.layout.activity_video_photo, so this
 * class's name and its base's name differ.
 */
public class ActivityVideoPhotoBindingImpl extends VideoPhotoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings gets null for them.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot of each id must match the position of its cast below. For example, tv_end_check
        // in slot 4 becomes the TextView handed on as tvEndCheck.
        sViewsWithIds.put(com.calnero.senz.R.id.clDeleteView, 1);
        sViewsWithIds.put(com.calnero.senz.R.id.imgLeft, 2);
        sViewsWithIds.put(com.calnero.senz.R.id.recyclerView, 3);
        sViewsWithIds.put(com.calnero.senz.R.id.tv_end_check, 4);
        sViewsWithIds.put(com.calnero.senz.R.id.tvRight, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityVideoPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 covers the root in slot 0 and the five views in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityVideoPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields means no observable fields are registered, matching onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's layout tag is cleared. setRootTag then keeps this binding on the root so the
        // root can be mapped back to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field starts at all ones. invalidateAll narrows it to 0x1 and requests a rebind,
        // whose executeBindings just clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is pending; the check runs under the lock that
            // guards every write.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for every variable id, though nothing is kept, since the layout declares
        // no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole binding pass; no view is touched here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
