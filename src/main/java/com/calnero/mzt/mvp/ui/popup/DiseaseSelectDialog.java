/*
 * Shows a full-height dialog on the right of the screen. In it the user types free text and
 * toggles tags in two flex-wrapped lists built from a BodyRegionMapBean: its products and its
 * health map. Each tap adds or removes an entry in that list's selection list, which is handed
 * back to the adapter to redraw the highlighted tags. Confirm turns both selections into
 * comma-separated strings and passes them, with the trimmed input, to OnConfirmListener. Close
 * clears every selection and reports empty values through the same callback. The region map must
 * be non-null by onCreate, and the context must be an Activity for the button handlers' cast.
 */
package com.calnero.mzt.mvp.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.taltevan.common.entity.BodyRegionMapBean;
import com.taltevan.common.entity.Product;
import com.calnero.mzt.R;
import com.calnero.mzt.mvp.ui.adapter.DiseaseItem1Adapter;
import com.calnero.mzt.mvp.ui.adapter.DiseaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病名称选择弹窗
 *
 */
public class DiseaseSelectDialog extends Dialog {

    /**
     * Used by the Flexbox layout managers and cast to Activity in both button handlers, so callers
     * must pass an Activity.
     */
    private Context context;
    /**
     * May be null; both buttons check it before calling back.
     */
    private OnConfirmListener listener;

    private DiseaseItemAdapter diseaseAdapter;
    private DiseaseItem1Adapter healthMapAdapter;
    private EditText inputEditText;
    /**
     * Source of both lists' data, read only in initViews, so it must be set before the dialog is
     * first created.
     */
    private BodyRegionMapBean bodyRegionMap;
    /**
     * Holds product IDs, not positions, in tap order; given to diseaseAdapter as the highlighted
     * set and replaced by a new empty list on close.
     */
    private List<Integer> selectedProductIds = new ArrayList<>();
    /**
     * Unlike selectedProductIds, this holds adapter positions of health-map items, so its numbers
     * refer to the order of bodyRegionMap.getHealthMap().
     */
    private List<Integer> selectedHealthPositions = new ArrayList<>();
    /**
     * Comma-separated numbers built on confirm; empty until a confirm runs with a non-empty
     * selection.
     */
    private String productIdsText = "";
    private String healthIdsText = "";

    public interface OnConfirmListener {
        /**
         * Both buttons call this. On close all three arguments are empty strings, the same values
         * confirm sends when nothing was typed or picked.
         */
        void onConfirm(String inputText, String productIdsText, String healthIdsText);
    }

    public DiseaseSelectDialog(@NonNull Context context, OnConfirmListener listener, BodyRegionMapBean mBodyRegionMap) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        this.bodyRegionMap = mBodyRegionMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain et_input_select, rv_view, rv_view_two, iv_cancel and tv_finish,
        // since initViews uses each lookup without a null check.
        setContentView(R.layout.disease_dialog_time);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // 获取EditText输入框
        inputEditText = findViewById(R.id.et_input_select);
        
        // 初始化RecycleView
        RecyclerView mRecycleView = (RecyclerView) findViewById(R.id.rv_view);
        RecyclerView mHealthMapRecycleView = (RecyclerView) findViewById(R.id.rv_view_two);
        diseaseAdapter = new DiseaseItemAdapter(R.layout.item_view_item_disease, bodyRegionMap.getProducts());
        // Row direction with wrapping and start alignment lays tags out left to right, breaking
        // onto a new line when a row is full.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles this product's ID: a first tap adds it and a second tap on the same tag
                // removes it, so taps on IDs 5, 7, 5 leave [7].
                Product item = (Product) adapter.getData().get(position);
                if (selectedProductIds.size() > 0) {
                    if (selectedProductIds.contains(item.getID())) {
                        //判断list里边有没有这个id  有 拿到这个id
                        for (int i = 0; i < selectedProductIds.size(); i++) {
                            if (selectedProductIds.get(i) == item.getID()) {
                                selectedProductIds.remove(i);
                            }
                        }
                    } else {
                        //判断list里边有没有这个id  没有  添加
                        selectedProductIds.add(item.getID());
                    }
                } else {
                    selectedProductIds.add(item.getID());
                }

                // Called after every tap so the highlighted tags always match the selection list.
                diseaseAdapter.setSelectedIds(selectedProductIds);
            }

        });
        // Built like the product list, with its own layout manager, because one layout manager can
        // be attached to only one RecyclerView.
        healthMapAdapter = new DiseaseItem1Adapter(R.layout.item_view_item_disease, bodyRegionMap.getHealthMap());
        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(context);
        layoutManager1.setFlexDirection(FlexDirection.ROW);
        layoutManager1.setFlexWrap(FlexWrap.WRAP);
        layoutManager1.setJustifyContent(JustifyContent.FLEX_START);
        mHealthMapRecycleView.setLayoutManager(layoutManager1);
        mHealthMapRecycleView.setAdapter(healthMapAdapter);
        healthMapAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle as the product list, but keyed by position: tapping the third tag
                // adds 2, and tapping it again removes 2.
                if (selectedHealthPositions.size() > 0) {
                    if (selectedHealthPositions.contains(position)) {
                        //判断list里边有没有这个id  有 拿到这个id
                        for (int i = 0; i < selectedHealthPositions.size(); i++) {
                            if (selectedHealthPositions.get(i) == position) {
                                selectedHealthPositions.remove(i);
                            }
                        }
                    } else {
                        //判断list里边有没有这个id  没有  添加
                        selectedHealthPositions.add(position);
                    }
                } else {
                    selectedHealthPositions.add(position);
                }
                healthMapAdapter.setSelectedPositions(selectedHealthPositions);

            }

        });
        // 关闭按钮
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the ImmersionBar state tied to this dialog; the cast throws if context
                // is not an Activity.
                ImmersionBar.destroy((Activity) context, DiseaseSelectDialog.this);
                productIdsText = "";
                healthIdsText = "";
                inputEditText.setText("");  // EditText使用setText
                // Fresh empty lists are handed to both adapters so their highlights are reset as
                // well.
                selectedProductIds = new ArrayList<>();
                selectedHealthPositions = new ArrayList<>();
                diseaseAdapter.setSelectedIds(selectedProductIds);
                healthMapAdapter.setSelectedPositions(selectedHealthPositions);
                // Dismissed before the callback, so the listener runs after the dialog has closed
                // and receives empty input, product and health values.
                dismiss();
                if (listener != null) {
                    listener.onConfirm("", productIdsText, healthIdsText);
                }

            }
        });

        // 确定按钮
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmersionBar.destroy((Activity) context, DiseaseSelectDialog.this);
                // With no listener, confirm neither reads the input nor updates productIdsText or
                // healthIdsText.
                if (listener != null) {
                    String inputValue = inputEditText.getText().toString().trim();  // EditText使用getText()

                    if (selectedProductIds == null || selectedProductIds.size() == 0) {
                        productIdsText = "";
                    } else {
                        // Gson writes the list as a JSON array such as [3,12,40]; cutting off the
                        // first and last character leaves "3,12,40".
                        Gson gson = new Gson();
                        String json = gson.toJson(selectedProductIds);
                        productIdsText = json.substring(1, json.length() - 1);

                    }
                    // Same conversion for positions: [0,2] becomes "0,2", and an empty selection
                    // gives "" instead of "[]".
                    if (selectedHealthPositions == null || selectedHealthPositions.size() == 0) {
                        healthIdsText = "";
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(selectedHealthPositions);
                        healthIdsText = json.substring(1, json.length() - 1);
                    }

                    // The dialog is not dismissed on this path and stays open after the callback.
                    listener.onConfirm(inputValue, productIdsText, healthIdsText);
                }

            }
        });
    }

    @Override
    public void show() {
        // Runs on every show, so the window always fills the screen with right gravity, whatever
        // size the style gives it.
        super.show();
        // 设置弹窗位置：屏幕右侧，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.RIGHT; // 屏幕右侧
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void initStatusBar() {
        // Transparent status bar with dark icons and white bars; the keyboard mode leaves the
        // layout unchanged when the soft keyboard opens.
        ImmersionBar.with((Activity) context, this)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();
    }

}
