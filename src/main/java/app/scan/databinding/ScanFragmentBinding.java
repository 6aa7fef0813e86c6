/*
 * Binds the scan screen layout for ScanPanel. mapBindings walks the root view and fills a 58-slot
 * array: VIEW_IDS puts each view that has an id at its index, and INCLUDED_LAYOUTS puts the
 * included bottom-button layout's binding at slot 1. The second constructor then casts each slot
 * into ScanPanel's fields. The only observed child is that included binding, so invalidation,
 * pending checks, the lifecycle owner and execution are all forwarded to it. mDirtyFlags is
 * guarded by the instance lock; bit 0x1 records a change in the child and bit 0x2 a full
 * invalidate.
 */
package app.scan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnero.allprobe.widget.ScanControlView;
import com.calnero.allprobe.widget.ScanDataProgressView;
import com.calnero.basemodule.ui.view.AnimaPathView;
import com.calnero.basemodule.widget.RecordVideoButton;
import com.calnero.basemodule.widget.ScanSeekBar;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.platform.widget.PartProgressView;
import com.calnero.senz.R;

import scan2.BR;

public class ScanFragmentBinding extends ScanPanel {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @Nullable
    public static final SparseIntArray VIEW_IDS;

    static {
        // 58 is the size of the bindings array; it must equal the count passed to mapBindings,
        // which is the highest index below, 57, plus one.
        INCLUDED_LAYOUTS = new IncludedLayouts(58);
        // The root at index 0 includes dialog_scan_bottom_btns, and its binding object is stored
        // at index 1, not a view.
        INCLUDED_LAYOUTS.setIncludes(0, 
            new String[] {"dialog_scan_bottom_btns"},
            new int[] {1},
            new int[] {R.layout.dialog_scan_bottom_btns});
        // Each entry places a view, found by id, at a fixed index in the bindings array. Indices 2
        // to 57 are each used once, and the constructor below reads them back by the same numbers,
        // so changing an index here means changing the matching cast.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.topView, 2);
        VIEW_IDS.put(R.id.guideScanning, 3);
        VIEW_IDS.put(R.id.headView, 4);
        VIEW_IDS.put(R.id.btnEndScan, 5);
        VIEW_IDS.put(R.id.tv_title_location, 6);
        VIEW_IDS.put(R.id.btnHelp, 7);
        VIEW_IDS.put(R.id.btnMore, 8);
        VIEW_IDS.put(R.id.layoutPart, 9);
        VIEW_IDS.put(R.id.partview, 10);
        VIEW_IDS.put(R.id.tipsPart, 11);
        VIEW_IDS.put(R.id.ivAITips, 12);
        VIEW_IDS.put(R.id.btnToLargeGuide, 13);
        VIEW_IDS.put(R.id.tvAitips, 14);
        VIEW_IDS.put(R.id.guideRecording, 15);
        VIEW_IDS.put(R.id.ivGuideSimple, 16);
        VIEW_IDS.put(R.id.tvTipsSimple, 17);
        VIEW_IDS.put(R.id.layoutCenter, 18);
        VIEW_IDS.put(R.id.layoutScanAndPwView, 19);
        VIEW_IDS.put(R.id.frameLayoutMyTech, 20);
        VIEW_IDS.put(R.id.usImageView, 21);
        VIEW_IDS.put(R.id.measureListView, 22);
        VIEW_IDS.put(R.id.tvImtMeasureResult, 23);
        VIEW_IDS.put(R.id.viewChangeLight, 24);
        VIEW_IDS.put(R.id.layoutMode, 25);
        VIEW_IDS.put(R.id.btnB, 26);
        VIEW_IDS.put(R.id.btnC, 27);
        VIEW_IDS.put(R.id.btnPW, 28);
        VIEW_IDS.put(R.id.btnCollection, 29);
        VIEW_IDS.put(R.id.viewScanParameter, 30);
        VIEW_IDS.put(R.id.tvTopProbeName, 31);
        VIEW_IDS.put(R.id.tvTopGain, 32);
        VIEW_IDS.put(R.id.tvDepth, 33);
        VIEW_IDS.put(R.id.tvTopDepth, 34);
        VIEW_IDS.put(R.id.tvTopTiAndMi, 35);
        VIEW_IDS.put(R.id.tvTopFrameRate, 36);
        VIEW_IDS.put(R.id.tvTopFreqName, 37);
        VIEW_IDS.put(R.id.tvTopFreq, 38);
        VIEW_IDS.put(R.id.scanDataProgress, 39);
        VIEW_IDS.put(R.id.imgAnimationGif, 40);
        VIEW_IDS.put(R.id.imgIdentify, 41);
        VIEW_IDS.put(R.id.layoutBottomView, 42);
        VIEW_IDS.put(R.id.layoutBottomBtns, 43);
        VIEW_IDS.put(R.id.btnCheckPart, 44);
        VIEW_IDS.put(R.id.btnMeasure, 45);
        VIEW_IDS.put(R.id.btnRecord, 46);
        VIEW_IDS.put(R.id.ivPics, 47);
        VIEW_IDS.put(R.id.layoutSaveData, 48);
        VIEW_IDS.put(R.id.seekbarLoop, 49);
        VIEW_IDS.put(R.id.btnSaveData, 50);
        VIEW_IDS.put(R.id.btnReRecord, 51);
        VIEW_IDS.put(R.id.paramLayout, 52);
        VIEW_IDS.put(R.id.paramTitle, 53);
        VIEW_IDS.put(R.id.paramValue, 54);
        VIEW_IDS.put(R.id.display_screenshot_snv, 55);
        VIEW_IDS.put(R.id.layoutRecordTime, 56);
        VIEW_IDS.put(R.id.tvRecordTime, 57);
    }

    public ScanFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the filled 58-slot array that the other constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 58, INCLUDED_LAYOUTS, VIEW_IDS));
    }
    public ScanFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, namely the included binding at local field
        // id 0. The casts must stay in the exact order of ScanPanel's constructor parameters,
        // because each slot is matched to its field only by position; a wrong index whose view
        // type differs fails with ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[45]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[51]
            , (RecordVideoButton) bindings[46]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[13]
            , (AnimaPathView) bindings[55]
            , (android.widget.FrameLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[43]
            , (app.scan.dialog.DialogScanBottomBtnsBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[56]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (PartProgressView) bindings[10]
            , (ScanDataProgressView) bindings[39]
            , (ScanSeekBar) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[35]
            , (ProbeImageView) bindings[21]
            , (ScanControlView) bindings[24]
            , (android.widget.LinearLayout) bindings[30]
            );
        // Makes this binding the parent of the included one.
        setContainedBinding(this.layoutMeasureBar);
        // Clears the tag that mapBindings read from the root layout.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites the flags rather than ORing them, leaving only the
                // full-invalidate bit 0x2 set.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated separately because its dirty flags are kept in the child, not
        // here.
        layoutMeasureBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMeasureBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding observes the same lifecycle.
        layoutMeasureBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomBtnsBinding((app.scan.dialog.DialogScanBottomBtnsBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeBottomBtnsBinding(app.scan.dialog.DialogScanBottomBtnsBinding binding, int fieldId) {
        // Only a change to all of the child's fields (BR._all) sets bit 0x1 and returns true; a
        // change to a single field of the child returns false here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are cleared under the lock before binding runs, so a change that arrives
        // during the rebind sets a new bit for the next pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // There are no expressions of its own to evaluate, so executing only runs the child's
        // pending bindings.
        executeBindingsOn(layoutMeasureBar);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll sets it to 0x2.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomBtnsBinding
        flag 1 (0x2L): null
    flag mapping end*/
}
