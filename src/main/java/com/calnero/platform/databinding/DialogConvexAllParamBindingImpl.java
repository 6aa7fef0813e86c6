/*
 * Wires the views of a parameter dialog to the typed fields of its parent binding. A static table
 * maps each view id to a slot in a 57-entry array. The constructor has the library fill that array
 * by walking the root view, then casts each slot into the parent's constructor. No variables or
 * observed fields exist, so binding work reduces to a dirty flag: the constructor marks it,
 * executeBindings clears it, and every access to it holds the instance lock.
 */
package com.calnero.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogConvexAllParamBindingImpl extends DialogConvexAllParamBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot lookup by view id, filled once when the class loads and shared by every instance.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run from 1 to 56 without gaps, and slot 0 holds the root layout. Adding a view
        // needs the next free slot and a larger array size in the public constructor.
        sViewsWithIds.put(com.calnero.senz.R.id.layoutBParam, 1);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutAllBParam, 2);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeDepth, 3);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeDR, 4);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeTechFreq, 5);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeRamzedFreq, 6);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeRamzedHarm, 7);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeEnh, 8);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeFocus, 9);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutDR, 10);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarDR, 11);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutRamzedDR, 12);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarRamzedDR, 13);
        sViewsWithIds.put(com.calnero.senz.R.id.ramzedDRList, 14);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutTechFreq, 15);
        sViewsWithIds.put(com.calnero.senz.R.id.freq3_5, 16);
        sViewsWithIds.put(com.calnero.senz.R.id.freq5_0, 17);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutHarm, 18);
        sViewsWithIds.put(com.calnero.senz.R.id.harmOpen, 19);
        sViewsWithIds.put(com.calnero.senz.R.id.harmClose, 20);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutEnh, 21);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarEnh, 22);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutFocus, 23);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarFocus, 24);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutCParam, 25);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutAllCParam, 26);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeCDepth, 27);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeFreqC, 28);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeCAngle, 29);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeWall, 30);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeSpeedWF, 31);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangeRangeWF, 32);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangePRF, 33);
        sViewsWithIds.put(com.calnero.senz.R.id.btnChangePersistence, 34);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutAngle, 35);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarAngle, 36);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutRamzedAngle, 37);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarRamzedAngle, 38);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutWall, 39);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarWall, 40);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutSpeedRangeWall, 41);
        sViewsWithIds.put(com.calnero.senz.R.id.tvSpeedRange, 42);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarSpeedRangeWall, 43);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutPRF, 44);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarPRF, 45);
        sViewsWithIds.put(com.calnero.senz.R.id.PRFList, 46);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutRamzedPRF, 47);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarRamzedPRF, 48);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutPersistence, 49);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarPersistence, 50);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutDepth, 51);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarDepth, 52);
        sViewsWithIds.put(com.calnero.senz.R.id.depthList, 53);
        sViewsWithIds.put(com.calnero.senz.R.id.layoutRamzedFreq, 54);
        sViewsWithIds.put(com.calnero.senz.R.id.seekBarRamzedFreq, 55);
        sViewsWithIds.put(com.calnero.senz.R.id.ramzedFreqList, 56);
    }

    /**
     * The count 57 is one more than the highest slot, 56, since slot 0 holds the root. mapBindings
     * visits the view tree under root and puts each view whose id is in sViewsWithIds at its slot,
     * so the view with id layoutBParam lands in bindings[1]. A slot whose view is absent from the
     * inflated layout stays null and reaches the parent as null.
     */
    public DialogConvexAllParamBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array; being private, it is reachable only through the public
     * constructor that builds that array.
     */
    private DialogConvexAllParamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the order of the parent constructor's parameters, not slot order: the first
        // view passed is slot 46 (PRFList, a RecyclerView), the second is slot 29
        // (btnChangeCAngle). Pairing a slot with the wrong parameter surfaces as a
        // ClassCastException or as a field bound to the wrong view. The 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[46]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[53]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.HorizontalScrollView) bindings[26]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[56]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[36]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[11]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[52]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[22]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[24]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[45]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[50]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[38]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[13]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[55]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[48]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[43]
            , (com.calnero.basemodule.widget.bubblebar.BubbleSeekBar) bindings[40]
            , (android.widget.TextView) bindings[42]
            );
        // Clears the tag the layout put on this view. setRootTag then stores this binding on root,
        // so the binding can later be found from the view.
        this.rootScanBottom.setTag(null);
        setRootTag(root);
        // Starts the instance dirty, so a first binding pass is scheduled even though no variable
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from racing with the read in hasPendingBindings or the reset
        // in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; the library schedules the pass instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones and is 1 after the constructor, so this returns true
            // until executeBindings has run once. Any nonzero value counts, not just bit 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables: the id and value are ignored, and true is returned for
        // any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is the whole pass. After it,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
