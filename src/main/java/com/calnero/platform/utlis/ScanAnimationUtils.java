/*
 * Shows scan guidance images on two image views: a small animation and an identify icon, plus an
 * optional large animation with a point label and a tip text. Four pieces of state (scan data
 * type, mark id, probe mode and probe part) pick which images appear. Each setter stores one value
 * and calls loadingAnimation, which hides both small views and then, only when the probe is
 * connected and in B mode, hands off to a per-part loader. That loader chooses images by mark id
 * and then by data type. loadingBigAnimation reads the same state for the large view, which
 * initBig must supply first.
 */
package com.calnero.platform.utlis;

import app.probe.prefs.ProbePrefKeys;
import session.DeviceSessionInfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.senz.R;

/**
 * 扫查动画协助类
 */

public class ScanAnimationUtils {
    /**
     * 当前的扫查类型
     **/
    private ScanDataTypeEnum mScanDataTypeEnum = ScanDataTypeEnum.noType;
    /**
     * 标记
     **/
    private ScanMarkIdEnum mMarkId = ScanMarkIdEnum.none;
    /**
     * 当前的扫查模式
     **/
    private ProbeBaseMode mProbeBaseMode = ProbeBaseMode.Mode_B;
    /**
     * 扫查的探头部位
     **/
    private ProbePartIdEnum mProbePartIdEnum = ProbePartIdEnum.CAROTID;
    /**
     * Application context used for every drawable, string and Glide load, so no Activity is held
     * by this helper.
     */
    private Context mContext = BaseApp.getInstance().getApplicationContext();
    /**
     * animationView and mIdentifyView come from the constructor; animationViewBig stays null until
     * initBig is called.
     */
    private ImageView animationView, mIdentifyView, animationViewBig;
    private DeviceSessionInfo mScanInfo;

    /**
     * 设置当前扫查类型
     */
    public void setScanDataTypeEnum(ScanDataTypeEnum scanDataTypeEnum) {
        this.mScanDataTypeEnum = scanDataTypeEnum;
        // The mark id is read from the static session value only here, so a change in mark alone
        // is not picked up until the scan data type is set again.
        this.mMarkId = DeviceSessionInfo.getMarkId();
        // Redraws at once, so the views always match the newest pair of data type and mark id.
        loadingAnimation();
    }

    /**
     * 设置扫查部位
     */
    public void setScanProbePartId(ProbePartIdEnum scanProbePartId) {
        this.mProbePartIdEnum = scanProbePartId;
        // Redraws with the new part but the previously read mark id and data type; for example,
        // switching to KIDNEY keeps a left mark and crosscut type and shows the left kidney
        // crosscut images.
        loadingAnimation();
    }

    /**
     * 设置当前的扫描模式
     */
    public void setScanMode(ProbeBaseMode probeBaseMode) {
        this.mProbeBaseMode = probeBaseMode;
        // Any mode other than Mode_B makes loadingAnimation leave both small views hidden.
        loadingAnimation();
    }

    /**
     * The small views must be non-null, because every load method calls setVisibility on them
     * without a check.
     */
    public ScanAnimationUtils(ImageView animationView, ImageView identifyView) {
        this.animationView = animationView;
        this.mIdentifyView = identifyView;
        this.mScanInfo = new DeviceSessionInfo();
    }

    /**
     * Must run before loadingBigAnimation, whose loaders pass animationViewBig to Glide as the
     * target.
     */
    public void initBig(ImageView animationViewBig) {
        this.mContext = BaseApp.getInstance().getApplicationContext();
        this.animationViewBig = animationViewBig;
    }

    /**
     * Clears only the identify icon; the animation view's image and both views' visibility stay as
     * they are.
     */
    public void clearDrawable() {
        mIdentifyView.setImageDrawable(null);
    }

    /**
     * 加载动画画面
     */
    public void loadingAnimation() {
        animationView.setVisibility(View.GONE);
        mIdentifyView.setVisibility(View.GONE);

        // Connection and mode are checked on every call, so calling this again after the probe
        // connects is how the images appear.
        if (ProbePrefKeys.getInstance().isConnected() && ProbeBaseMode.Mode_B == mProbeBaseMode) {
            if (ProbePartIdEnum.CAROTID == mProbePartIdEnum || ProbePartIdEnum.THYROID == mProbePartIdEnum) {
                // For these two parts only the identify view is shown, with whatever drawable it
                // already holds; this method sets no image for them.
                mIdentifyView.setVisibility(View.VISIBLE);
            } else if (ProbePartIdEnum.LIVERANDGALL == mProbePartIdEnum) {
                // Example: connected, Mode_B, LIVERANDGALL, left mark and crosscuttingVideo lead
                // to the left-crosscut icon and small animation.
                loadCourageAnimation();
            } else if (ProbePartIdEnum.TearGland == mProbePartIdEnum) {
                loadTearAnimation();
            } else if (ProbePartIdEnum.KIDNEY == mProbePartIdEnum) {
                loadKidneyAnimation();
            } else if (ProbePartIdEnum.WOMB == mProbePartIdEnum) {
                loadWombAnimation();
            }
        }
    }

    /**
     * Unlike loadingAnimation, this checks neither connection nor mode and never changes
     * visibility; for CAROTID, THYROID or any other unlisted part it changes nothing.
     */
    public void loadingBigAnimation(TextView pointTextView, TextView tipTextView) {
        if (mProbePartIdEnum == ProbePartIdEnum.LIVERANDGALL) {
            loadCourageBigAnimation(pointTextView, tipTextView);
        } else if (mProbePartIdEnum == ProbePartIdEnum.TearGland) {
            loadTearBigAnimation(pointTextView, tipTextView);
        } else if (mProbePartIdEnum == ProbePartIdEnum.KIDNEY) {
            loadKidneyBigAnimation(pointTextView, tipTextView);
        } else if (mProbePartIdEnum == ProbePartIdEnum.WOMB) {
            loadWombBigAnimation(pointTextView, tipTextView);
        }
    }

    /**
     * 加载肝胆动画
     */
    public void loadCourageAnimation() {
        // Both views are made visible up front; every branch that finds no matching image hides
        // them again.
        animationView.setVisibility(View.VISIBLE);
        mIdentifyView.setVisibility(View.VISIBLE);

        // A left mark accepts the crosscut or longitudinal types, a right mark accepts the
        // along-costal or intercostal types, and a middle mark accepts only the gall longitudinal
        // type.
        if (ScanMarkIdEnum.left == mMarkId) {//左两张
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                // The icon is set directly from the mipmap resource, while the animated drawable
                // goes through GlideLoaderImage into the animation view.
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_courage_left_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_left_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_courage_left_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_left_longitud_small, animationView);
            } else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右两张
            // The right mark does not use the crosscut or longitudinal types; it has its own two
            // data types.
            if (mScanDataTypeEnum == ScanDataTypeEnum.alongCostalMarginVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_courage_alongcostal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_along_costal_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.intercostalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_courage_intercostal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_intercostal_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else if (ScanMarkIdEnum.middle == mMarkId) {
            if (mScanDataTypeEnum == ScanDataTypeEnum.gallLongitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_courage_gall));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_gall_animat_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        }else {
            // Any mark other than left, right or middle hides both views, including the default
            // none.
            animationView.setVisibility(View.GONE);
            mIdentifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each matched case sets the point label to 1 and fills the tip from a string resource; when
     * nothing matches, both texts and the large image keep their earlier content.
     */
    private void loadCourageBigAnimation(TextView pointTextView, TextView tipTextView) {
        if (ScanMarkIdEnum.left == mMarkId) {//左两张
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("1");
                tipTextView.setText(mContext.getString(R.string.courage_left_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_left_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("1");
                tipTextView.setText(mContext.getString(R.string.courage_left_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_left_longitudinal_big, animationViewBig);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右两张
            if (mScanDataTypeEnum == ScanDataTypeEnum.alongCostalMarginVideo) {
                pointTextView.setText("1");
                tipTextView.setText(mContext.getString(R.string.courage_right_along_costal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_right_along_costal_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.intercostalVideo) {
                pointTextView.setText("1");
                tipTextView.setText(mContext.getString(R.string.courage_right_intercostal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_right_intercostal_big, animationViewBig);
            }
        } else if (ScanMarkIdEnum.middle == mMarkId) {
            if (mScanDataTypeEnum == ScanDataTypeEnum.gallLongitudinalVideo) {
                pointTextView.setText("1");
                tipTextView.setText(mContext.getString(R.string.courage_gall_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.courage_gall_longitudinal_big, animationViewBig);
            }
        }
    }

    /**
     * 加载肾脏动画
     */
    public void loadKidneyAnimation() {
        animationView.setVisibility(View.VISIBLE);
        mIdentifyView.setVisibility(View.VISIBLE);

        // Each side uses the same two data types, and only the images differ by side.
        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_kidney_left_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_left_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_kidney_left_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_left_longitud_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_kidney_right_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_right_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_kidney_right_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_right_longitud_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else {
            animationView.setVisibility(View.GONE);
            mIdentifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Kidney big view clears the point label instead of numbering it; an unmatched state leaves
     * the texts and image unchanged.
     */
    private void loadKidneyBigAnimation(TextView pointTextView, TextView tipTextView) {
        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("");
                // Both crosscut cases share the kidney_cross tip, while the longitudinal tips
                // differ by side.
                tipTextView.setText(mContext.getString(R.string.kidney_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_left_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.kidney_longitudinal_left));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_left_longitudinal_big, animationViewBig);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.kidney_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_right_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.kidney_longitudinal_right));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.kidney_right_longitudinal_big, animationViewBig);
            }
        }
    }

    /**
     * 加载泪腺动画
     */
    public void loadTearAnimation() {
        animationView.setVisibility(View.VISIBLE);
        mIdentifyView.setVisibility(View.VISIBLE);

        // A matched state shows an icon and an animation for the chosen side; an unmatched data
        // type under either mark hides both views.
        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_tear_left_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_left_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_tear_left_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_left_longitud_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_tear_right_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_right_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_tear_right_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_right_longitud_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else {
            animationView.setVisibility(View.GONE);
            mIdentifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Tear glands use one tip string per direction for both sides; only the large image depends on
     * the mark.
     */
    private void loadTearBigAnimation(TextView pointTextView, TextView tipTextView) {
        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.tear_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_left_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.tear_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_left_longitudinal_big, animationViewBig);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.tear_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_right_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.tear_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.tear_right_longitudinal_big, animationViewBig);
            }
        }
    }

    /**
     * 加载子宫动画
     */
    public void loadWombAnimation() {
        animationView.setVisibility(View.VISIBLE);
        mIdentifyView.setVisibility(View.VISIBLE);

        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_womb_crosscut));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_cross_small, animationView);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_womb_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_longitud_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            // Under the right mark both rightOvary and leftOvary are accepted, and each shows the
            // image for its own ovary, so the mark alone does not pick the side here.
            if (mScanDataTypeEnum == ScanDataTypeEnum.rightOvary) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_womb_ovary_right));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_ovary_right_small, animationView);
            }else if (mScanDataTypeEnum == ScanDataTypeEnum.leftOvary) {
                mIdentifyView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_womb_ovary_left));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_ovary_left_small, animationView);
            }else {
                animationView.setVisibility(View.GONE);
                mIdentifyView.setVisibility(View.GONE);
            }
        } else {
            animationView.setVisibility(View.GONE);
            mIdentifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same mark and type pairs as loadWombAnimation, clearing the point label and setting
     * a side- or direction-specific tip with the large image.
     */
    private void loadWombBigAnimation(TextView pointTextView, TextView tipTextView) {
        if (ScanMarkIdEnum.left == mMarkId) {//左边
            if (mScanDataTypeEnum == ScanDataTypeEnum.crosscuttingVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.womb_cross));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_left_crosscut_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.longitudinalVideo) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.womb_longitudinal));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_left_longitudinal_big, animationViewBig);
            }
        } else if (ScanMarkIdEnum.right == mMarkId) {//右边
            // Example: right mark with leftOvary sets the womb_ovary_left tip and loads the
            // left-ovary large animation.
            if (mScanDataTypeEnum == ScanDataTypeEnum.rightOvary) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.womb_ovary_right));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_ovary_right_big, animationViewBig);
            } else if (mScanDataTypeEnum == ScanDataTypeEnum.leftOvary) {
                pointTextView.setText("");
                tipTextView.setText(mContext.getString(R.string.womb_ovary_left));
                GlideLoaderImage.getInstance().loadImage(mContext, R.drawable.womb_ovary_left_big, animationViewBig);
            }
        }
    }
}
