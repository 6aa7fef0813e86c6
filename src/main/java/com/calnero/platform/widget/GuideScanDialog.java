/*
 * Shows a full-screen, non-cancelable guide dialog that walks through four pages. The pages are
 * ConstraintLayouts that are toggled so that exactly one is visible. Next buttons move forward one
 * page, and the Skip buttons plus the final page's Next close the dialog. show() resets to the
 * first page each time, so a reopened dialog always starts at the beginning. Two ImageViews load
 * the same GIF through Glide with a shared MultiTransformation.
 */
package com.calnero.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calnero.basemodule.glide.GlideApp;
import com.calnero.senz.R;

/**
 * Clicks for all seven buttons go to this dialog's onClick, which routes them by view id.
 */
public class GuideScanDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout oneStep;
    private ConstraintLayout twoStep;
    private ConstraintLayout threeStep;
    private ConstraintLayout fourStep;

    private MultiTransformation<Bitmap> multiTransformation;

    public GuideScanDialog(Context context) {
        super(context, R.style.dialogParts2);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_guide_record);
        Window window = getWindow();
        window.setLayout(-1, -1);//宽高设置为占满
        window.setGravity(Gravity.CENTER);//设置居中
        // With both touch-outside and back cancelling disabled, the buttons handled in onClick are
        // the only way the dialog closes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        oneStep = findViewById(R.id.oneStep);
        twoStep = findViewById(R.id.twoStep);
        threeStep = findViewById(R.id.threeStep);
        fourStep = findViewById(R.id.fourStep);
        findViewById(R.id.oneStepSkip).setOnClickListener(this);
        findViewById(R.id.oneStepNext).setOnClickListener(this);
        findViewById(R.id.twoStepSkip).setOnClickListener(this);
        findViewById(R.id.twoStepNext).setOnClickListener(this);
        findViewById(R.id.threeStepSkip).setOnClickListener(this);
        findViewById(R.id.threeStepNext).setOnClickListener(this);
        findViewById(R.id.fourStepNext).setOnClickListener(this);

        // A MultiTransformation of four RoundedCorners(8) entries applied as one bitmap transform. The same
        // instance is shared by both image loads.
        multiTransformation = new MultiTransformation<>(
                new RoundedCorners(8),
                new RoundedCorners(8),
                new RoundedCorners(8),
                new RoundedCorners(8)
        );
        ImageView ivAITips = findViewById(R.id.ivAITips);
        ImageView ivGuideSimple = findViewById(R.id.ivGuideSimple);
        // Both views load the same drawable resource as a GIF.
        GlideApp.with(ivAITips).asGif().load(R.drawable.pic_carotid_left_cross_to_top).apply(RequestOptions.bitmapTransform(multiTransformation)).into(ivAITips);
        GlideApp.with(ivGuideSimple).asGif().load(R.drawable.pic_carotid_left_cross_to_top).apply(RequestOptions.bitmapTransform(multiTransformation)).into(ivGuideSimple);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The last page has no Skip button, so its Next is grouped with the Skip buttons as the
        // dismiss action.
        if (id == R.id.oneStepSkip || id == R.id.twoStepSkip || id == R.id.threeStepSkip || id == R.id.fourStepNext) {
            this.dismiss();
        } else if (id == R.id.oneStepNext) {
            oneStep.setVisibility(View.GONE);
            twoStep.setVisibility(View.VISIBLE);
            threeStep.setVisibility(View.GONE);
            fourStep.setVisibility(View.GONE);
        } else if (id == R.id.twoStepNext) {
            oneStep.setVisibility(View.GONE);
            twoStep.setVisibility(View.GONE);
            threeStep.setVisibility(View.VISIBLE);
            fourStep.setVisibility(View.GONE);
        } else if (id == R.id.threeStepNext) {
            oneStep.setVisibility(View.GONE);
            twoStep.setVisibility(View.GONE);
            threeStep.setVisibility(View.GONE);
            fourStep.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();

        // Visibility is reset after super.show(), so a dialog dismissed on any page reopens on
        // page one.
        oneStep.setVisibility(View.VISIBLE);
        twoStep.setVisibility(View.GONE);
        threeStep.setVisibility(View.GONE);
        fourStep.setVisibility(View.GONE);
    }
}
