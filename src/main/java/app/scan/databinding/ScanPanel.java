/*
 * The scan screen's binding (layout activity_probe_scan): the views the live scan screen and its
 * video controller drive, in the order the generated ScanFragmentBinding passes them, plus the
 * included measure bar (dialog_scan_bottom_btns) as layoutMeasureBar. The static factories inflate
 * the layout or bind a view already inflated from it through the data binding library, which picks
 * ScanFragmentBinding.
 */
package app.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.allprobe.widget.ScanControlView;
import com.calnero.allprobe.widget.ScanDataProgressView;
import com.calnero.basemodule.ui.view.AnimaPathView;
import com.calnero.basemodule.widget.RecordVideoButton;
import com.calnero.basemodule.widget.ScanSeekBar;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.platform.widget.PartProgressView;
import com.calnero.senz.R;

import app.scan.dialog.DialogScanBottomBtnsBinding;

public abstract class ScanPanel extends ViewDataBinding {
  /** R.id.btnB */
  @NonNull
  public final TextView btnB;

  /** R.id.btnC */
  @NonNull
  public final TextView btnC;

  /** R.id.btnCheckPart */
  @NonNull
  public final TextView btnCheckPart;

  /** R.id.btnCollection */
  @NonNull
  public final TextView btnCollection;

  /** R.id.btnEndScan */
  @NonNull
  public final ImageView btnEndScan;

  /** R.id.btnHelp */
  @NonNull
  public final ImageView btnHelp;

  /** R.id.btnMeasure */
  @NonNull
  public final TextView btnMeasure;

  /** R.id.btnMore */
  @NonNull
  public final ImageView btnSetting;

  /** R.id.btnPW */
  @NonNull
  public final TextView btnPW;

  /** R.id.btnReRecord */
  @NonNull
  public final TextView btnReRecord;

  /** R.id.btnRecord */
  @NonNull
  public final RecordVideoButton btnRecord;

  /** R.id.btnSaveData */
  @NonNull
  public final TextView btnSaveData;

  /** R.id.btnToLargeGuide */
  @NonNull
  public final ImageView btnToLargeGuide;

  /** R.id.display_screenshot_snv */
  @NonNull
  public final AnimaPathView thumbnailView;

  /** R.id.frameLayoutMyTech */
  @NonNull
  public final FrameLayout frameView;

  /** R.id.guideRecording */
  @NonNull
  public final ConstraintLayout layoutItemTip;

  /** R.id.guideScanning */
  @NonNull
  public final ConstraintLayout layoutGuideEntry;

  /** R.id.headView */
  @NonNull
  public final ConstraintLayout headView;

  /** R.id.imgAnimationGif */
  @NonNull
  public final ImageView imgAnimationGif;

  /** R.id.imgIdentify */
  @NonNull
  public final ImageView ivScanPart;

  /** R.id.ivAITips */
  @NonNull
  public final ImageView ivStepGuide;

  /** R.id.ivGuideSimple */
  @NonNull
  public final ImageView ivItemTip;

  /** R.id.ivPics */
  @NonNull
  public final LinearLayout ivPics;

  /** R.id.layoutBottomBtns */
  @NonNull
  public final LinearLayout layoutBottomBtns;

  /** included layout dialog_scan_bottom_btns */
  @NonNull
  public final DialogScanBottomBtnsBinding layoutMeasureBar;

  /** R.id.layoutBottomView */
  @NonNull
  public final ConstraintLayout layoutBottom;

  /** R.id.layoutCenter */
  @NonNull
  public final RelativeLayout layoutCenter;

  /** R.id.layoutMode */
  @NonNull
  public final LinearLayout layoutScanTools;

  /** R.id.layoutPart */
  @NonNull
  public final RelativeLayout layoutBottomInfo;

  /** R.id.layoutRecordTime */
  @NonNull
  public final LinearLayout layoutRecording;

  /** root view */
  @NonNull
  public final ConstraintLayout rootLayout;

  /** R.id.layoutSaveData */
  @NonNull
  public final ConstraintLayout layoutSaveActions;

  /** R.id.layoutScanAndPwView */
  @NonNull
  public final LinearLayout layoutImage;

  /** R.id.measureListView */
  @NonNull
  public final LinearLayout layoutAiTags;

  /** R.id.paramLayout */
  @NonNull
  public final LinearLayout layoutParamTip;

  /** R.id.paramTitle */
  @NonNull
  public final TextView tvParamName;

  /** R.id.paramValue */
  @NonNull
  public final TextView tvParamValue;

  /** R.id.partview */
  @NonNull
  public final PartProgressView scanStepView;

  /** R.id.scanDataProgress */
  @NonNull
  public final ScanDataProgressView partProgressView;

  /** R.id.seekbarLoop */
  @NonNull
  public final ScanSeekBar seekBarFrames;

  /** R.id.tipsPart */
  @NonNull
  public final ConstraintLayout layoutStepGuide;

  /** R.id.topView */
  @NonNull
  public final ConstraintLayout layoutTop;

  /** R.id.tvAitips */
  @NonNull
  public final TextView tvStepGuide;

  /** R.id.tvDepth */
  @NonNull
  public final TextView tvDepth;

  /** R.id.tvImtMeasureResult */
  @NonNull
  public final TextView tvThickness;

  /** R.id.tvRecordTime */
  @NonNull
  public final TextView tvRecordTime;

  /** R.id.tvTipsSimple */
  @NonNull
  public final TextView tvItemTip;

  /** R.id.tv_title_location */
  @NonNull
  public final TextView tvPartName;

  /** R.id.tvTopDepth */
  @NonNull
  public final TextView tvTopDepth;

  /** R.id.tvTopFrameRate */
  @NonNull
  public final TextView tvTopFrameRate;

  /** R.id.tvTopFreq */
  @NonNull
  public final TextView tvFreq;

  /** R.id.tvTopFreqName */
  @NonNull
  public final TextView tvTopFreqName;

  /** R.id.tvTopGain */
  @NonNull
  public final TextView tvGain;

  /** R.id.tvTopProbeName */
  @NonNull
  public final TextView tvProbeName;

  /** R.id.tvTopTiAndMi */
  @NonNull
  public final TextView tvIndexValue;

  /** R.id.usImageView */
  @NonNull
  public final ProbeImageView probeImageView;

  /** R.id.viewChangeLight */
  @NonNull
  public final ScanControlView scanControlView;

  /** R.id.viewScanParameter */
  @NonNull
  public final LinearLayout layoutCollection;

  /** R.id.btnQuickSave: the quick-save button (long press saves the frame); not in the generated slots, found by id. */
  public final View btnQuickSave;

  /**
   * Parameters are bound by position, and many neighbours share a type, such as the run of
   * TextViews near the end. Swapping two of them compiles but silently binds the wrong views, so
   * the order here and in the subclass's call must change together. _localFieldCount goes to
   * ViewDataBinding as the number of observable fields it tracks.
   */
  public ScanPanel(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnB,
      TextView btnC,
      TextView btnCheckPart,
      TextView btnCollection,
      ImageView btnEndScan,
      ImageView btnHelp,
      TextView btnMeasure,
      ImageView btnSetting,
      TextView btnPW,
      TextView btnReRecord,
      RecordVideoButton btnRecord,
      TextView btnSaveData,
      ImageView btnToLargeGuide,
      AnimaPathView thumbnailView,
      FrameLayout frameView,
      ConstraintLayout layoutItemTip,
      ConstraintLayout layoutGuideEntry,
      ConstraintLayout headView,
      ImageView imgAnimationGif,
      ImageView ivScanPart,
      ImageView ivStepGuide,
      ImageView ivItemTip,
      LinearLayout ivPics,
      LinearLayout layoutBottomBtns,
      DialogScanBottomBtnsBinding layoutMeasureBar,
      ConstraintLayout layoutBottom,
      RelativeLayout layoutCenter,
      LinearLayout layoutScanTools,
      RelativeLayout layoutBottomInfo,
      LinearLayout layoutRecording,
      ConstraintLayout rootLayout,
      ConstraintLayout layoutSaveActions,
      LinearLayout layoutImage,
      LinearLayout layoutAiTags,
      LinearLayout layoutParamTip,
      TextView tvParamName,
      TextView tvParamValue,
      PartProgressView scanStepView,
      ScanDataProgressView partProgressView,
      ScanSeekBar seekBarFrames,
      ConstraintLayout layoutStepGuide,
      ConstraintLayout layoutTop,
      TextView tvStepGuide,
      TextView tvDepth,
      TextView tvThickness,
      TextView tvRecordTime,
      TextView tvItemTip,
      TextView tvPartName,
      TextView tvTopDepth,
      TextView tvTopFrameRate,
      TextView tvFreq,
      TextView tvTopFreqName,
      TextView tvGain,
      TextView tvProbeName,
      TextView tvIndexValue,
      ProbeImageView probeImageView,
      ScanControlView scanControlView,
      LinearLayout layoutCollection) {
    // Java requires the super call to come first; ViewDataBinding keeps the root view, the binding
    // component and the field count from it.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one parameter into the field of the same name, in parameter order.
    this.btnB = btnB;
    this.btnC = btnC;
    this.btnCheckPart = btnCheckPart;
    this.btnCollection = btnCollection;
    this.btnEndScan = btnEndScan;
    this.btnHelp = btnHelp;
    this.btnMeasure = btnMeasure;
    // The settings field holds the view whose id is btnMore.
    this.btnSetting = btnSetting;
    this.btnPW = btnPW;
    this.btnReRecord = btnReRecord;
    this.btnRecord = btnRecord;
    this.btnSaveData = btnSaveData;
    this.btnToLargeGuide = btnToLargeGuide;
    this.thumbnailView = thumbnailView;
    this.frameView = frameView;
    // layoutItemTip holds guideRecording and layoutGuideEntry holds guideScanning, so neither name
    // follows its id.
    this.layoutItemTip = layoutItemTip;
    this.layoutGuideEntry = layoutGuideEntry;
    this.headView = headView;
    this.imgAnimationGif = imgAnimationGif;
    this.ivScanPart = ivScanPart;
    this.ivStepGuide = ivStepGuide;
    this.ivItemTip = ivItemTip;
    this.ivPics = ivPics;
    this.layoutBottomBtns = layoutBottomBtns;
    // The included layout arrives as its own binding, so its views are reached through
    // layoutMeasureBar rather than as fields of this class.
    this.layoutMeasureBar = layoutMeasureBar;
    this.layoutBottom = layoutBottom;
    this.layoutCenter = layoutCenter;
    this.layoutScanTools = layoutScanTools;
    this.layoutBottomInfo = layoutBottomInfo;
    this.layoutRecording = layoutRecording;
    this.rootLayout = rootLayout;
    this.layoutSaveActions = layoutSaveActions;
    this.layoutImage = layoutImage;
    this.layoutAiTags = layoutAiTags;
    this.layoutParamTip = layoutParamTip;
    this.tvParamName = tvParamName;
    this.tvParamValue = tvParamValue;
    // The names cross the types: scanStepView is the PartProgressView and partProgressView is the
    // ScanDataProgressView, so a call by the familiar name reaches the other widget.
    this.scanStepView = scanStepView;
    this.partProgressView = partProgressView;
    this.seekBarFrames = seekBarFrames;
    this.layoutStepGuide = layoutStepGuide;
    this.layoutTop = layoutTop;
    // tvStepGuide and ivStepGuide hold tvAitips and ivAITips, while layoutStepGuide is tipsPart.
    this.tvStepGuide = tvStepGuide;
    this.tvDepth = tvDepth;
    this.tvThickness = tvThickness;
    this.tvRecordTime = tvRecordTime;
    this.tvItemTip = tvItemTip;
    this.tvPartName = tvPartName;
    this.tvTopDepth = tvTopDepth;
    this.tvTopFrameRate = tvTopFrameRate;
    this.tvFreq = tvFreq;
    this.tvTopFreqName = tvTopFreqName;
    this.tvGain = tvGain;
    this.tvProbeName = tvProbeName;
    this.tvIndexValue = tvIndexValue;
    this.probeImageView = probeImageView;
    this.scanControlView = scanControlView;
    // layoutCollection is the last positional view; btnQuickSave below is filled in a different
    // way.
    this.layoutCollection = layoutCollection;
    // Found by id anywhere in the inflated tree rather than passed in, so it is null when the
    // layout lacks R.id.btnQuickSave. It is typed only as View, so callers cast it or use View
    // methods such as setOnLongClickListener.
    this.btnQuickSave = _root.findViewById(R.id.btnQuickSave);
  }

  /**
   * Binds a view already inflated from activity_probe_scan, using the component last set with
   * DataBindingUtil.setDefaultComponent, or null if none was set.
   */
  public static ScanPanel bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, the inflated tree is added to root; root, when given, also supplies
   * the layout parameters.
   */
  @NonNull
  public static ScanPanel inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, as bind does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The overloads that take an explicit component are deprecated, so new code calls the one- and
   * three-argument forms.
   */
  @Deprecated
  public static ScanPanel bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds only when the binding found for the view is a ScanPanel, that is, when the
    // view came from activity_probe_scan.
    return (ScanPanel) bind(bindingComponent, view, R.layout.activity_probe_scan);
  }

  @Deprecated
  @NonNull
  public static ScanPanel inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates activity_probe_scan through the data binding library and returns
    // the binding generated for it, which is then cast to ScanPanel.
    return (ScanPanel) inflateInternal(inflater, R.layout.activity_probe_scan, root, attachToRoot, bindingComponent);
  }
}
