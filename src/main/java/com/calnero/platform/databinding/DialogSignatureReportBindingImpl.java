/*
 * Finds the six views of the signature report dialog by id and passes them to the parent, keeping
 * the root ConstraintLayout in its own field. With no variables or observed fields, all binding
 * state is one dirty flag, set at construction and cleared by executeBindings, always under the
 * instance lock.
 */
package com.calnero.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogSignatureReportBindingImpl extends DialogSignatureReportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Six ids take slots 1 to 6. With slot 0 for the root, the array size is 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calnero.senz.R.id.tvHint1, 1);
        sViewsWithIds.put(com.calnero.senz.R.id.tvHint, 2);
        sViewsWithIds.put(com.calnero.senz.R.id.vLine, 3);
        sViewsWithIds.put(com.calnero.senz.R.id.tvDetermine, 4);
        sViewsWithIds.put(com.calnero.senz.R.id.vLine1, 5);
        sViewsWithIds.put(com.calnero.senz.R.id.tvNoDiagnosis, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogSignatureReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogSignatureReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in the parent's parameter order: tvDetermine comes first but is slot 4,
        // and tvHint1 is slot 1. vLine and vLine1 are cast only to View.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            );
        // The root has no field in the parent, so it is held here. Its tag is cleared before
        // setRootTag stores this binding on root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released and only schedules the binding pass.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared, so the id and value are ignored and true is returned.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No expressions exist; the pass only clears the flag, so hasPendingBindings turns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
