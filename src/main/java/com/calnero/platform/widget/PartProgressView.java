/*
 * Horizontal scan-step bar that shows one inflated row per ProgressItem and keeps it in step with
 * a PartProgressHelper chosen from the probe part. initMode picks the helper, registers it as
 * click listener and builds the rows. Later refreshes come from the bottom-button event: the data
 * is rebuilt, the rows recoloured, and the helper posts scan events. Clicks pass through clickStep
 * into helper.toSelectStep and then the helper's onStepClick. mData is replaced on each refresh
 * but rows are only recreated on init, so row count must match the helper's step count.
 */
package com.calnero.platform.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.event.BottomBtnsEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.databinding.ViewGuideProgressBinding;
import com.calnero.senz.R;

import java.util.ArrayList;
import java.util.List;

import app.utils.ToastUtil;

public class PartProgressView extends BasePartDataProgressView {
    private static final String TAG = "PartProgressView";
    /**
     * Half the label width of each row, filled by reMeasure and used as that row's negative start
     * margin.
     */
    public ArrayList<Integer> lineStart = new ArrayList<>();
    /**
     * Connector width computed only for five or fewer steps; with more it keeps its last value and
     * is not applied.
     */
    public int lineWidth = 0;
    public ProbePartIdEnum mProbePartIdEnum;
    public PartProgressHelper partProgressHelper;
    private List<ProgressItem> mData;
    private ViewGuideProgressBinding viewHeadDataBinding;
    private OnStepClickListener mOnStepClickListener;

    public PartProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnStepClickListener {
        void onStepClick(ProgressItem progressItem);
    }

    /**
     * 点击步骤，然后切换到对应的部位、类型、刀或者功能
     *
     * @param position 点击的位置
     */
    private void clickStep(int position, ProgressItem progressItem) {
        // Guards run in order: no listener, the already-current step, then the inherited recording
        // flag, which alone shows a toast.
        if (mOnStepClickListener == null) {
            return;
        }
        if (partProgressHelper.currentStep == progressItem.position) { // 如果当前是选中的条目则不响应
            return;
        }
        if (mIsRecording) { // 正在录制不能切换
            ToastUtil.getInstance().show("正在录制中，不能切换");
            return;
        }
        // Selection is updated and redrawn before the listener runs, so the helper's
        // currentProgress already points at the clicked item when its onStepClick posts events.
        partProgressHelper.toSelectStep(mData, position);  // 更新选中状态
        updateUIState(); // 修改ui颜色
        mOnStepClickListener.onStepClick(progressItem);  // 给外部监听扫描类型改变
    }

    /**
     * 找到对应的进度处理类
     */
    private PartProgressHelper createProgressHelper() {
        // The previous helper is destroyed before it is replaced.
        if (partProgressHelper != null) {
            partProgressHelper.destroy();
        }
        switch (mProbePartIdEnum) {
            // TearGland falls through to CAROTID and shares its helper.
            case TearGland: // 眼科
            case CAROTID: // 颈动脉
                return new CarotidProgressHelper(mProbePartIdEnum);
            case THYROID: // 甲状腺
                return new ThyroidProgressHelper(mProbePartIdEnum);
            case LIVERANDGALL: // 肝胆
                return new CourageProgressHelper(mProbePartIdEnum);
            case BREAST: // 乳腺
                return new BreastProgressHelper(mProbePartIdEnum);
            case MESENTERIC: // 肠系膜
                return new MesentericProgressHelper(mProbePartIdEnum);
            case KIDNEY: // 泌尿系统
                return new KidneyProgressHelper(mProbePartIdEnum);
            case WOMB: // 妇科
                return new WombProgressHelper(mProbePartIdEnum);
            default:  // 其他还没有实现的部位
                return new EmptyProgressHelper(mProbePartIdEnum);
        }
    }

    @Override
    public void init() {
        super.init();
        // Attaches the layout to this view; every later method uses llProgress from it, so init
        // must run before initMode.
        viewHeadDataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.view_guide_progress, this, true);
    }

    /**
     * 扫描类型改变，如切换扫描部位
     */
    public void initMode(ProbePartIdEnum probePartIdEnum) {
        mProbePartIdEnum = probePartIdEnum;
        // The helper must exist before refreshProgressView reads steps from it; as the click
        // listener too, it receives clicks directly.
        partProgressHelper = createProgressHelper();
        setOnStepClickListener(partProgressHelper);
        // isInit true builds the rows but skips the helper's refreshProgressView, so building the
        // view posts no scan events.
        refreshProgressView(true);
    }

    /**
     * 刷新进度条
     *
     * @param isInit 是否是第一次初始化，及ui没有创建
     */
    private void refreshProgressView(boolean isInit) {
        resetAllProgressState(isInit);
        if (!isInit) { // 不是初始化数据就是数据有修改
            partProgressHelper.refreshProgressView();
        }
    }

    /**
     * 重新设置item的状态
     */
    public void resetAllProgressState(boolean isInit) {
        // getPartStep rebuilds the list and moves the current step to the first unfinished one, so
        // each refresh can shift the highlight forward.
        mData = partProgressHelper.getPartStep();
        // An empty list leaves the old rows and colours as they were.
        if (mData.isEmpty()) {
            return;
        }
        if (isInit) { // 重新创建ui
            // Rows are only rebuilt on init; later refreshes relabel and recolour the existing
            // rows in place.
            resetStep(mData);
        }
        updateUIState(); // 修改ui颜色和状态
        reMeasure(); // 重新布局
        scrollToCurrent(); // 滚动到当前选中的item
    }

    /**
     * 初始化进度条视图
     */
    public void resetStep(List<ProgressItem> list) {
        // Hidden until reMeasure has sized the connectors, so the bar is not shown with its
        // default spacing.
        viewHeadDataBinding.llProgress.setVisibility(INVISIBLE);
        viewHeadDataBinding.llProgress.removeAllViews();
        lineStart.clear();
        for (int i = 0; i < list.size(); i++) {
            final ProgressItem progressItem = list.get(i);
            View itemStep = LayoutInflater.from(mContext).inflate(R.layout.item_scan_progress, null, false);
            final View viewLine = itemStep.findViewById(R.id.view_line);
            final View tvScanLocation = itemStep.findViewById(R.id.tv_scan_location);
            final View ivDot = itemStep.findViewById(R.id.iv_dot);
            // The last step gets no connector, since no step follows it.
            if (i == list.size() - 1) {
                viewLine.setVisibility(GONE);
            }

            // Index copied into a final local for the lambdas; the dot and the label both trigger
            // the same step.
            final int finalI = i;
            ivDot.setOnClickListener(v -> clickStep(finalI, progressItem));
            tvScanLocation.setOnClickListener(v -> clickStep(finalI, progressItem));
            viewHeadDataBinding.llProgress.addView(itemStep);
        }
    }

    /**
     * 滚动到当前选项
     */
    private void scrollToCurrent() {
        int scrollX = getScrollX();
        int screenWidth = getWidth();
        int currentStep = partProgressHelper.currentStep;
        // Expects a row at currentStep; rows and currentStep come from the same helper list.
        View currentView = viewHeadDataBinding.llProgress.getChildAt(currentStep);
        int currentViewLeft = currentView.getLeft();
        int currentViewRight = currentView.getRight();
        // Example: scrollX 0, width 800, row spanning 750 to 900 reaches the last branch and
        // scrolls by 100 so its right edge meets the viewport edge; rows fully off-screen use the
        // same offsets as partly hidden ones.
        if (currentViewRight < scrollX) {
            smoothScrollBy(currentViewLeft - scrollX, 0);
        } else if (currentViewLeft > screenWidth + scrollX) {
            smoothScrollBy(currentViewRight - (screenWidth + scrollX), 0);
        } else if (currentViewLeft < scrollX) {
            smoothScrollBy(currentViewLeft - scrollX, 0);
        } else if (currentViewRight > screenWidth + scrollX) {
            smoothScrollBy(currentViewRight - (screenWidth + scrollX), 0);
        }
    }

    public void reMeasure() {
        // Delayed so the freshly added rows have had a layout pass and getWidth returns measured
        // label widths.
        postDelayed(() -> {
            int lineNum = viewHeadDataBinding.llProgress.getChildCount();
            if (lineNum <= 0) return;
            lineStart.clear();
            for (int i = 0; i < lineNum; i++) {
                View step = viewHeadDataBinding.llProgress.getChildAt(i);
                TextView scanLocation = (TextView) step.findViewById(R.id.tv_scan_location);
                lineStart.add(scanLocation.getWidth() / 2);
            }
            if (lineStart.isEmpty()) {
                return;
            }
            if (lineNum <= 5) { // 5个以上还是用原来的宽度
                View view = (View) getParent();
                // Example: parent width 1000, first half-label 30, last 40, five rows: (1000 - 30
                // - 40) / 4 = 232 per connector.
                lineWidth = (view.getWidth() - lineStart.get(0)) - lineStart.get(lineStart.size() - 1);
                lineWidth = lineWidth / Math.max(lineNum - 1, 1);
            }
            for (int i = 0; i < lineNum; i++) {
                View step = viewHeadDataBinding.llProgress.getChildAt(i);
                View viewLine = step.findViewById(R.id.view_line);
                if (lineNum <= 5) { // 5个以上还是用原来的宽度
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewLine.getLayoutParams();
                    layoutParams.width = lineWidth;
                    viewLine.setLayoutParams(layoutParams);
                }
                if (i > 0) { // 起始位的item不移动
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) step.getLayoutParams();
                    // Each later row overlaps the previous one by half its own label width; the
                    // first row keeps its margin.
                    params.setMarginStart(-lineStart.get(i));
                    step.setLayoutParams(params);
                }
            }
            // The only place the bar is shown again after resetStep hid it.
            viewHeadDataBinding.llProgress.setVisibility(VISIBLE);
        }, 20);
    }

    /**
     * 根据mData的数据刷新ui进度
     */
    private void updateUIState() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        for (int i = 0; i < mData.size(); ) {
            final ProgressItem progressItem = mData.get(i);
            if (viewHeadDataBinding.llProgress.getChildCount() < i) {
                return;
            }
            View itemStep = viewHeadDataBinding.llProgress.getChildAt(i);
            View viewLine = itemStep.findViewById(R.id.view_line);
            TextView tvScanLocation = (TextView) itemStep.findViewById(R.id.tv_scan_location);
            ImageView ivDot = (ImageView) itemStep.findViewById(R.id.iv_dot);
            tvScanLocation.setText(progressItem.location);
            // The current step gets the highlight colour and bold text; others are grey and normal
            // weight.
            tvScanLocation.setTextColor(progressItem.isCurrent ? (getResources().getColor(R.color.color_3DA6FF)) : getResources().getColor(R.color.color_ADADAD));
            tvScanLocation.setTypeface(null, progressItem.isCurrent ? (Typeface.BOLD) : (Typeface.NORMAL));
            // The dot has three states in priority order: current, then done, then not done.
            ivDot.setImageResource(progressItem.isCurrent ? R.drawable.shape_dot_select : (progressItem.isDone ? R.drawable.shape_dot_done : R.drawable.shape_dot_undo));
            // 连线颜色取决于下一个步骤是否完成
            if (++i < mData.size()) {
                final ProgressItem next = mData.get(i);
                viewLine.setBackgroundColor(next.isDone ? (getResources().getColor(R.color.color_3DA6FF)) : getResources().getColor(R.color.color_FF2E2E2E));
            }
        }
    }

    public ProgressItem getCurrentStep() {
        // Null until initMode has run.
        if (partProgressHelper == null) return null;
        return partProgressHelper.currentProgress;
    }

    @Override
    public void receiveBottomEvent(BottomBtnsEvent event) {
        // Only bottom-button mode 7 refreshes, after 500 ms on the app handler; isInit false lets
        // the helper post the event for the first unfinished step.
        if (event.buttonMode == 7) {
            // 刷新进度
            BaseApp.getInstance().getHandler().postDelayed(() -> {
                refreshProgressView(false);
            }, 500);
        }
    }

    public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
        mOnStepClickListener = onStepClickListener;
    }
}
