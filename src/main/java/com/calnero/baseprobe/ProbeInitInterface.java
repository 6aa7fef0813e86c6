/*
 * Base type every probe driver extends, joining the B, C and PW parameter interfaces with
 * identity, lifecycle and imaging control. On top of those parameters it adds name, serial number
 * and structure type, per-body-part presets for each mode, and freeze and unfreeze. It also covers
 * mirroring, switching between the ProbeBaseMode values, and the pixel scale.
 */
package com.calnero.baseprobe;

import android.graphics.Bitmap;

/**
 * 探头通用接口
 */
public abstract class ProbeInitInterface implements ProbeBInitInterface,
        ProbeCInitInterface, ProbePWInitInterface{

    public abstract String getProbeName();

    public abstract String getProbeSN();

    public abstract ProbeStructTypeEnum getProbeType();

    public abstract int getProbeAngle();
    public abstract float getProbeR();

    public abstract boolean isAlive();

    public abstract void destory();

    public abstract void onProbeLiveStatue(boolean bLive);

    public abstract void initTearGlandBParam();

    public abstract void initCarotidBParam();

    public abstract void initLineCommonBParam();

    public abstract void initConvexCommonBParam();

    public abstract void initBreastBParam();

    public abstract void initThyroidBParam();

    public abstract void initCarotidCParam();

    public abstract void initLineCommonCParam();

    public abstract void initConvexCommonCParam();

    public abstract void initBreastCParam();

    public abstract void initThyroidCParam();

    public abstract void initCarotidPWParam();

    public abstract float getMMPerPixel();

    public abstract void clearAllCacheImage();

    public abstract void onChangeDepth();

    public abstract boolean isMirror();

    public abstract void setMirror(boolean mirror);

    public abstract boolean isLineProbe();

    public abstract void freeze();

    public abstract void unFreeze();

    /**
     * Takes a Bitmap together with its millimetres-per-pixel scale.
     */
    public abstract void attachBitmap(Bitmap bitmap, float mmPerPixel);

    public abstract void toModelB();

    public abstract void toModelC();

    public abstract void toModelPW();

    public abstract void toModelPWUpdate();

    /**
     * Receives a ProbePartIdEnum, which carries each vendor's part id, so an implementation can
     * pick the id its device expects.
     */
    public abstract void checkPartBody(ProbePartIdEnum partId);
}
