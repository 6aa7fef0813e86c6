/*
 * Concrete binding for activity_wifi_delete: it finds the layout's views once, hands them to the
 * abstract parent, and tracks whether a rebind is pending. The static table gives each id-bearing
 * view a slot in a seven-entry array, with slot 0 kept for the root. Because the layout declares
 * no variables or observable fields, rebinding only resets a dirty-flag word. invalidateAll sets
 * that word to 1, hasPendingBindings then reports true, and executeBindings clears it back to 0.
 */
package com.calnero.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

/**
 * All state lives in the mDirtyFlags long, which every method reads or writes while holding this
 * instance's lock.
 */
public class ActivityWifiDeleteBindingImpl extends ActivityWifiDeleteBinding {

    /**
     * Null because the layout pulls in no other layouts through include tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots run from 1 to 6 because slot 0 is
     * the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.firstStep, 2);
        sViewsWithIds.put(R.id.imgFirstStep, 3);
        sViewsWithIds.put(R.id.secondStep, 4);
        sViewsWithIds.put(R.id.imgSecondStep, 5);
        sViewsWithIds.put(R.id.toDelete, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityWifiDeleteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are the root plus the six views in sViewsWithIds; mapBindings walks the tree
        // once and fills them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * With no variables to push into views, the only work is clearing the pending flag.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Takes the same lock as the writers, so a value set by invalidateAll on another thread is
     * seen here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the binding dirty before requestRebind, so the scheduled executeBindings finds work
     * and hasPendingBindings returns true until then.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private ActivityWifiDeleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable local fields; the casts read array slots, not argument
        // order, so secondStep comes from slot 4 but is passed after imgSecondStep from slot 5.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.calnero.basemodule.ui.view.KLTittleBar) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        // Slot 0 is always the root ConstraintLayout that mapBindings recorded.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read while locating this view.
        this.mboundView0.setTag(null);
        // Links this binding to the root view so later lookups from that view find it.
        setRootTag(root);
        // mDirtyFlags starts at all bits set when the field initializer runs after super returns;
        // this call replaces that with 1 and schedules the first rebind.
        invalidateAll();
    }

    /**
     * No observable fields are registered, so no change ever calls for a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The layout has no variables, so nothing is stored and every id gets back true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
