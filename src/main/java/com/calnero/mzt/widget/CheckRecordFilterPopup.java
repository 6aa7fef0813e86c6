/*
 * Builds a filter popup for check records that collects an optional product choice and a start and
 * end date, then reports them through OnSearchListener. show(view, false) must run first, because
 * it lays out the window, finds the views and wires every click handler, while show(view, true)
 * only displays the window again. Tapping a date field dismisses the popup and opens a date
 * picker, and the picker's finish or cancel button shows the popup again at the stored anchor.
 * Showing dims the activity window to 0.7 alpha, and the dismiss listener installed in
 * setPopupWindow restores 1.0, so every dismissal undoes the dimming, including the one made
 * before the picker opens.
 */
package com.calnero.mzt.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.date.DateUtils;

import com.bigkoo.pickerview.view.TimePickerView;
import com.luck.picture.lib.tools.ToastUtils;
import com.taltevan.common.entity.Product;
import com.taltevan.common.utils.ActivityUtils;
import com.calnero.mzt.R;
import com.calnero.mzt.mvp.ui.adapter.ProductFilterAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

/**
 * description:复查记录筛选
 *
 */
public class CheckRecordFilterPopup implements View.OnClickListener {

    private Activity activity;
    private View anchorView;
    private PopupWindow popupWindow;
    private View contentView;//view对象
    private OnSearchListener searchListener;
    private TextView startTimeView, endTimeView;


    /**
     * When true the popup hangs below the anchor, shifted 100 px left and 12 px up; otherwise it
     * is placed at the bottom of the anchor's window. Every path that shows the popup branches on
     * this.
     */
    private final boolean dropDown;
    /**
     * Chooses match-parent height instead of wrap-content; the width is match-parent either way.
     */
    private final boolean fullScreen;

    /**
     * A new picker replaces this on each date tap, so the finish and cancel handlers always act on
     * the picker built last.
     */
    private TimePickerView timePicker;
    /**
     * Assigned only in show(view, false) when products is non-empty; reset and query both read it,
     * and getSelectedId supplies the first search argument.
     */
    private ProductFilterAdapter adapter;
    private TextView resetView, queryView;
    private TagFlowLayout tagFlowLayout;
    /**
     * Must be set before show(view, false) for the product tags to appear; a null or empty list
     * leaves adapter and tagFlowLayout unassigned.
     */
    private List<Product> products;


    /**
     * Inflates the layout with no parent, so the root's own layout params are dropped. It then
     * hands a new PopupWindow to setPopupWindow, which attaches the alpha-restoring dismiss
     * listener; nothing is shown until show is called.
     */
    public CheckRecordFilterPopup(int layout, Activity context, boolean dropDown, boolean fullScreen) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
        this.activity = context;
        this.dropDown = dropDown;
        this.fullScreen = fullScreen;
        PopupWindow popupWindow = new PopupWindow(context);
        setPopupWindow(popupWindow);
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker(final TextView targetView) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The type flags show only the year, month and day columns. The selection callback writes
        // the formatted date into targetView, and bindPickerButtons wires the buttons of the
        // custom layout.
        timePicker = new TimePickerBuilder(activity, (date, v) -> {
            setDateText(targetView, date, v);
        }).setLayoutRes(R.layout.pickerview_custom_time, v -> bindPickerButtons(v)).setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2.0f)
                .setTextXOffset(20, 20, 20, 0, 0, 0)
                .isCyclic(false)
                .setBgColor(activity.getResources().getColor(R.color.white))
                .setItemVisibleCount(3)
                .isCenterLabel(false)
                .build();
        timePicker.show();
    }

    /**
     * Formats the chosen date with DateUtils.formatDate and writes it into the start or end field;
     * the picker view argument is not used.
     */
    private static void setDateText(TextView targetView, Date date, View v) {
        targetView.setText(DateUtils.INSTANCE.formatDate(date));
    }

    /**
     * returnData runs first so that the selection callback fires and writes the date before the
     * picker closes. The popup is then shown again at the anchor stored by show(view, false), and
     * the window is dimmed again, because dismissing the popup to open the picker restored full
     * alpha.
     */
    private void onFinishClick(View view) {
        timePicker.returnData();
        timePicker.dismiss();
        if (dropDown) {
            popupWindow.showAsDropDown(anchorView, -100, -12);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.7f);
    }

    /**
     * Closes the picker without calling returnData, so the date field keeps its old text, then
     * shows the popup again the same way as onFinishClick.
     */
    private void onCancelClick(View view) {
        timePicker.dismiss();
        if (dropDown) {
            popupWindow.showAsDropDown(anchorView, -100, -12);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.7f);
    }

    private void bindPickerButtons(View v) {
        v.findViewById(R.id.tv_finish).setOnClickListener(view -> onFinishClick(view));
        v.findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelClick(view));
    }

    /**
     * The popup is dismissed before the picker opens so the two do not overlap, and this dismissal
     * also resets the window alpha to 1.0 through the dismiss listener. The keyboard is hidden
     * first so it does not cover the picker.
     */
    private void onStartTimeClick(View view) {
        popupWindow.dismiss();
        ActivityUtils.INSTANCE.hideKeyboard(activity);
        showTimePicker(startTimeView);
    }

    private void onEndTimeClick(View view) {
        popupWindow.dismiss();
        ActivityUtils.INSTANCE.hideKeyboard(activity);
        showTimePicker(endTimeView);
    }

    /**
     * Clears the product selection and both dates, reports -1 with three empty strings to the
     * listener, and then closes the popup, which also restores the window alpha.
     */
    private void onResetClick(View view) {
        if (adapter != null) {
            tagFlowLayout.setAdapter(adapter);
            adapter.refresh();
            adapter.clearSelected();
        }
        startTimeView.setText("");
        endTimeView.setText("");
        ToastUtils.s(activity, "筛选条件已重置");
        if (searchListener != null) {
            searchListener.onSearch(-1, "", "", "");
        }
        popupWindow.dismiss();
    }

    /**
     * An empty end date skips the date check, so a search with only a start date, or with no
     * dates, goes straight to the listener. With an end date set, compareDates must return zero or
     * less; a positive result shows a toast, clears only the end date and leaves the popup open.
     * The fourth search argument is always empty.
     */
    private void onQueryClick(View view) {
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        if (!endTime.isEmpty()) {
            if (DateUtils.INSTANCE.compareDates(startTime, endTime) <= 0) {
                if (searchListener != null) {
                    searchListener.onSearch(adapter == null ? -1 : adapter.getSelectedId(), startTime, endTime, "");
                }
                popupWindow.dismiss();
            } else {
                ToastUtils.s(activity, "结束时间必须等于或者大于开始时间");
                endTimeView.setText("");
            }
        } else {
            if (searchListener != null) {
                searchListener.onSearch(adapter == null ? -1 : adapter.getSelectedId(), startTime, endTime, "");
            }
            popupWindow.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not of the popup, which gives the dimmed
        // background. Nothing happens when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    /**
     * With jump false this performs the full setup: it records the anchor used when the picker
     * returns, sizes and configures the window, shows it, and binds views and listeners, clearing
     * both dates each time. With jump true it only shows the existing window at the given view,
     * which is not stored, so the picker still returns to the earlier anchor. Nothing is reset in
     * that path, so the previous product and dates remain.
     */
    public void show(View view, boolean jump) {
        if (!jump) {
            this.anchorView = view;
            popupWindow.setContentView(contentView);
            //设置宽度
            if (!fullScreen) {
                // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, giving full
                // width and a height fitted to the content.
                popupWindow.setWidth(-1);
                popupWindow.setHeight(-2);
            } else {
                popupWindow.setWidth(-1);
                popupWindow.setHeight(-1);
            }
            //设置背景颜色
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            //设置可以获取焦点
            popupWindow.setFocusable(true);
            //设置弹出框可触摸
            popupWindow.setTouchable(true);
            //设置点击外部消失
            popupWindow.setOutsideTouchable(true);
            if (dropDown) {
                popupWindow.showAsDropDown(view, -100, -12);
            } else {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            // The layout may lack bottom_view; when it is present, tapping it dismisses the popup
            // through onClick.
            if (contentView.findViewById(R.id.bottom_view) != null) {
                contentView.findViewById(R.id.bottom_view).setOnClickListener(this);
            }
            // Without products the tag list is neither found nor filled, and adapter stays null.
            if (products != null && !products.isEmpty()) {
                tagFlowLayout = contentView.findViewById(R.id.act_check_record_part_flow_label);
                adapter = new ProductFilterAdapter(products);
                tagFlowLayout.setAdapter(adapter);
                adapter.refresh();
            }
            startTimeView = contentView.findViewById(com.taltevan.old.R.id.tv_start_time);
            endTimeView = contentView.findViewById(com.taltevan.old.R.id.tv_end_time);
            // Each shortcut fills the start field with a date some months back and the end field
            // with today. Calendar.add clamps the day, so one month back from 31 March gives the
            // last day of February.
            contentView.findViewById(R.id.tv_time_one_month).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -1);
                    startTimeView.setText(DateUtils.INSTANCE.formatDate(calendar.getTime()));
                    endTimeView.setText(DateUtils.INSTANCE.formatDate(new Date(System.currentTimeMillis())));
                }
            });
            // Despite its id, this shortcut goes back three months.
            contentView.findViewById(R.id.tv_time_two_month).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -3);
                    startTimeView.setText(DateUtils.INSTANCE.formatDate(calendar.getTime()));
                    endTimeView.setText(DateUtils.INSTANCE.formatDate(new Date(System.currentTimeMillis())));
                }
            });
            // Goes back six months.
            contentView.findViewById(R.id.tv_time_three_month).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -6);
                    startTimeView.setText(DateUtils.INSTANCE.formatDate(calendar.getTime()));
                    endTimeView.setText(DateUtils.INSTANCE.formatDate(new Date(System.currentTimeMillis())));
                }
            });
            // Every full show clears both dates, so show(view, false) always starts with an empty
            // range.
            startTimeView.setText("");
            endTimeView.setText("");
            startTimeView.setOnClickListener(v -> onStartTimeClick(v));
            endTimeView.setOnClickListener(v -> onEndTimeClick(v));
            resetView = contentView.findViewById(R.id.act_check_record_reset);
            queryView = contentView.findViewById(R.id.act_check_record_query);
            resetView.setOnClickListener(v -> onResetClick(v));
            queryView.setOnClickListener(v -> onQueryClick(v));
        } else {
            if (dropDown) {
                popupWindow.showAsDropDown(view, -100, -12);
            } else {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
        setWindowAlpha(0.7f);
    }


    /**
     * 获取view对象
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 获取PopupWindow对象
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Handles only taps on bottom_view, closing the popup.
     */
    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

    /**
     * Receives the product id (-1 after reset), the start date text and the end date text; this
     * class always passes the fourth argument empty.
     */
    public interface OnSearchListener {
        void onSearch(int productId, String startTime, String endTime, String patientInfo);
    }

    public void setOnSearchClickListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * 设置view对象
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 设置PopupWindow对象
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        // Installs a dismiss listener that sets the window alpha back to 1.0. Any dismissal
        // therefore undoes the dimming applied when the popup was shown, whether it comes from a
        // button, an outside tap or the step before the date picker opens.
        this.popupWindow = popupWindow;
        //监听pop开关
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }
}
