/*
 * A view-binding type for the dialog_convex_all_param layout that holds typed, final references to
 * its id-bearing views: RecyclerViews, TextViews, LinearLayout and RelativeLayout containers, one
 * HorizontalScrollView and a set of BubbleSeekBar widgets. Code using it gets an instance from one
 * of the static inflate or bind methods instead of calling findViewById for each view. Each path
 * ends in ViewDataBinding.inflateInternal or bind with this layout id, and the overloads without a
 * component use DataBindingUtil's default one. Because the class is abstract, the object returned
 * is a subclass that mapped the views and passed them to the constructor.
 */
package com.calnero.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calnero.basemodule.widget.bubblebar.BubbleSeekBar;
import com.calnero.senz.R;

public abstract class DialogConvexAllParamBinding extends ViewDataBinding {
  /**
   * Field names copy the view ids in dialog_convex_all_param, including case, so PRFList keeps its
   * capital letters; renaming an id in the XML renames the field too.
   */
  @NonNull
  public final RecyclerView PRFList;

  /**
   * The fifteen btnChange fields from here on are all TextViews, so listeners set on them must be
   * ones a TextView accepts.
   */
  @NonNull
  public final TextView btnChangeCAngle;

  @NonNull
  public final TextView btnChangeCDepth;

  @NonNull
  public final TextView btnChangeDR;

  @NonNull
  public final TextView btnChangeDepth;

  @NonNull
  public final TextView btnChangeEnh;

  @NonNull
  public final TextView btnChangeFocus;

  @NonNull
  public final TextView btnChangeFreqC;

  @NonNull
  public final TextView btnChangePRF;

  @NonNull
  public final TextView btnChangePersistence;

  @NonNull
  public final TextView btnChangeRamzedFreq;

  @NonNull
  public final TextView btnChangeRamzedHarm;

  @NonNull
  public final TextView btnChangeRangeWF;

  @NonNull
  public final TextView btnChangeSpeedWF;

  @NonNull
  public final TextView btnChangeTechFreq;

  @NonNull
  public final TextView btnChangeWall;

  /**
   * One of four RecyclerViews in the layout, with PRFList, ramzedDRList and ramzedFreqList; none
   * gets an adapter here, so the caller must attach one before items show.
   */
  @NonNull
  public final RecyclerView depthList;

  /**
   * freq35 and freq50 are plain TextViews; their text and click handling come from the caller.
   */
  @NonNull
  public final TextView freq35;

  @NonNull
  public final TextView freq50;

  /**
   * harmClose and harmOpen are plain TextViews as well, set up by the caller.
   */
  @NonNull
  public final TextView harmClose;

  @NonNull
  public final TextView harmOpen;

  /**
   * Container references start here; showing or hiding one of them affects every view it holds.
   */
  @NonNull
  public final LinearLayout layoutAllBParam;

  /**
   * The only HorizontalScrollView, so what it holds can scroll sideways while the other containers
   * cannot.
   */
  @NonNull
  public final HorizontalScrollView layoutAllCParam;

  @NonNull
  public final LinearLayout layoutAngle;

  /**
   * layoutBParam, layoutCParam and rootScanBottom are the RelativeLayouts; the other layout fields
   * are LinearLayouts.
   */
  @NonNull
  public final RelativeLayout layoutBParam;

  @NonNull
  public final RelativeLayout layoutCParam;

  @NonNull
  public final LinearLayout layoutDR;

  @NonNull
  public final LinearLayout layoutDepth;

  @NonNull
  public final LinearLayout layoutEnh;

  @NonNull
  public final LinearLayout layoutFocus;

  @NonNull
  public final LinearLayout layoutHarm;

  @NonNull
  public final LinearLayout layoutPRF;

  @NonNull
  public final LinearLayout layoutPersistence;

  @NonNull
  public final LinearLayout layoutRamzedAngle;

  @NonNull
  public final LinearLayout layoutRamzedDR;

  @NonNull
  public final LinearLayout layoutRamzedFreq;

  @NonNull
  public final LinearLayout layoutRamzedPRF;

  @NonNull
  public final LinearLayout layoutSpeedRangeWall;

  @NonNull
  public final LinearLayout layoutTechFreq;

  @NonNull
  public final LinearLayout layoutWall;

  @NonNull
  public final RecyclerView ramzedDRList;

  @NonNull
  public final RecyclerView ramzedFreqList;

  @NonNull
  public final RelativeLayout rootScanBottom;

  /**
   * The thirteen seekBar fields are BubbleSeekBar widgets from the base module; their ranges and
   * listeners are set by the caller.
   */
  @NonNull
  public final BubbleSeekBar seekBarAngle;

  @NonNull
  public final BubbleSeekBar seekBarDR;

  @NonNull
  public final BubbleSeekBar seekBarDepth;

  @NonNull
  public final BubbleSeekBar seekBarEnh;

  @NonNull
  public final BubbleSeekBar seekBarFocus;

  @NonNull
  public final BubbleSeekBar seekBarPRF;

  @NonNull
  public final BubbleSeekBar seekBarPersistence;

  @NonNull
  public final BubbleSeekBar seekBarRamzedAngle;

  @NonNull
  public final BubbleSeekBar seekBarRamzedDR;

  @NonNull
  public final BubbleSeekBar seekBarRamzedFreq;

  @NonNull
  public final BubbleSeekBar seekBarRamzedPRF;

  @NonNull
  public final BubbleSeekBar seekBarSpeedRangeWall;

  @NonNull
  public final BubbleSeekBar seekBarWall;

  /**
   * The last field alphabetically; the constructor's parameters also follow this alphabetical
   * order.
   */
  @NonNull
  public final TextView tvSpeedRange;

  /**
   * Parameters run in the same alphabetical order as the fields, so a subclass passing views by
   * position must keep that order when views are added or removed.
   */
  public DialogConvexAllParamBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView PRFList, TextView btnChangeCAngle, TextView btnChangeCDepth,
      TextView btnChangeDR, TextView btnChangeDepth, TextView btnChangeEnh, TextView btnChangeFocus,
      TextView btnChangeFreqC, TextView btnChangePRF, TextView btnChangePersistence,
      TextView btnChangeRamzedFreq, TextView btnChangeRamzedHarm, TextView btnChangeRangeWF,
      TextView btnChangeSpeedWF, TextView btnChangeTechFreq, TextView btnChangeWall,
      RecyclerView depthList, TextView freq35, TextView freq50, TextView harmClose,
      TextView harmOpen, LinearLayout layoutAllBParam, HorizontalScrollView layoutAllCParam,
      LinearLayout layoutAngle, RelativeLayout layoutBParam, RelativeLayout layoutCParam,
      LinearLayout layoutDR, LinearLayout layoutDepth, LinearLayout layoutEnh,
      LinearLayout layoutFocus, LinearLayout layoutHarm, LinearLayout layoutPRF,
      LinearLayout layoutPersistence, LinearLayout layoutRamzedAngle, LinearLayout layoutRamzedDR,
      LinearLayout layoutRamzedFreq, LinearLayout layoutRamzedPRF,
      LinearLayout layoutSpeedRangeWall, LinearLayout layoutTechFreq, LinearLayout layoutWall,
      RecyclerView ramzedDRList, RecyclerView ramzedFreqList, RelativeLayout rootScanBottom,
      BubbleSeekBar seekBarAngle, BubbleSeekBar seekBarDR, BubbleSeekBar seekBarDepth,
      BubbleSeekBar seekBarEnh, BubbleSeekBar seekBarFocus, BubbleSeekBar seekBarPRF,
      BubbleSeekBar seekBarPersistence, BubbleSeekBar seekBarRamzedAngle,
      BubbleSeekBar seekBarRamzedDR, BubbleSeekBar seekBarRamzedFreq,
      BubbleSeekBar seekBarRamzedPRF, BubbleSeekBar seekBarSpeedRangeWall,
      BubbleSeekBar seekBarWall, TextView tvSpeedRange) {
    // Passes the component, root view and local field count to ViewDataBinding before the view
    // fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one reference, so a view field points at the same object the subclass
    // found.
    this.PRFList = PRFList;
    this.btnChangeCAngle = btnChangeCAngle;
    this.btnChangeCDepth = btnChangeCDepth;
    this.btnChangeDR = btnChangeDR;
    this.btnChangeDepth = btnChangeDepth;
    this.btnChangeEnh = btnChangeEnh;
    this.btnChangeFocus = btnChangeFocus;
    this.btnChangeFreqC = btnChangeFreqC;
    this.btnChangePRF = btnChangePRF;
    this.btnChangePersistence = btnChangePersistence;
    this.btnChangeRamzedFreq = btnChangeRamzedFreq;
    this.btnChangeRamzedHarm = btnChangeRamzedHarm;
    this.btnChangeRangeWF = btnChangeRangeWF;
    this.btnChangeSpeedWF = btnChangeSpeedWF;
    this.btnChangeTechFreq = btnChangeTechFreq;
    this.btnChangeWall = btnChangeWall;
    this.depthList = depthList;
    this.freq35 = freq35;
    this.freq50 = freq50;
    this.harmClose = harmClose;
    this.harmOpen = harmOpen;
    this.layoutAllBParam = layoutAllBParam;
    this.layoutAllCParam = layoutAllCParam;
    this.layoutAngle = layoutAngle;
    this.layoutBParam = layoutBParam;
    this.layoutCParam = layoutCParam;
    this.layoutDR = layoutDR;
    this.layoutDepth = layoutDepth;
    this.layoutEnh = layoutEnh;
    this.layoutFocus = layoutFocus;
    this.layoutHarm = layoutHarm;
    this.layoutPRF = layoutPRF;
    this.layoutPersistence = layoutPersistence;
    this.layoutRamzedAngle = layoutRamzedAngle;
    this.layoutRamzedDR = layoutRamzedDR;
    this.layoutRamzedFreq = layoutRamzedFreq;
    this.layoutRamzedPRF = layoutRamzedPRF;
    this.layoutSpeedRangeWall = layoutSpeedRangeWall;
    this.layoutTechFreq = layoutTechFreq;
    this.layoutWall = layoutWall;
    this.ramzedDRList = ramzedDRList;
    this.ramzedFreqList = ramzedFreqList;
    this.rootScanBottom = rootScanBottom;
    this.seekBarAngle = seekBarAngle;
    this.seekBarDR = seekBarDR;
    this.seekBarDepth = seekBarDepth;
    this.seekBarEnh = seekBarEnh;
    this.seekBarFocus = seekBarFocus;
    this.seekBarPRF = seekBarPRF;
    this.seekBarPersistence = seekBarPersistence;
    this.seekBarRamzedAngle = seekBarRamzedAngle;
    this.seekBarRamzedDR = seekBarRamzedDR;
    this.seekBarRamzedFreq = seekBarRamzedFreq;
    this.seekBarRamzedPRF = seekBarRamzedPRF;
    this.seekBarSpeedRangeWall = seekBarSpeedRangeWall;
    this.seekBarWall = seekBarWall;
    this.tvSpeedRange = tvSpeedRange;
  }

  /**
   * Uses the default component, so its result matches the deprecated component-taking overload.
   */
  @NonNull
  public static DialogConvexAllParamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogConvexAllParamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false builds a detached tree whose root layout_ attributes
    // are not applied against any parent.
    return ViewDataBinding.<DialogConvexAllParamBinding>inflateInternal(inflater, R.layout.dialog_convex_all_param, null, false, component);
  }

  /**
   * Use this form when a parent is known, so its LayoutParams shape the dialog's root view.
   */
  @NonNull
  public static DialogConvexAllParamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogConvexAllParamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is also added to root.
    return ViewDataBinding.<DialogConvexAllParamBinding>inflateInternal(inflater, R.layout.dialog_convex_all_param, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from dialog_convex_all_param instead of inflating a new one.
   */
  public static DialogConvexAllParamBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConvexAllParamBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id picks this binding's concrete class.
    return (DialogConvexAllParamBinding)bind(component, view, R.layout.dialog_convex_all_param);
  }
}
