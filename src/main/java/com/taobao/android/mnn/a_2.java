/*
 * Lists MNN forward backends, each holding its integer code in field a.
 */
package com.taobao.android.mnn;

/**
 * type of running computation.
 */
public enum a_2 {
    FORWARD_CPU(0), FORWARD_OPENCL(3), FORWARD_AUTO(4), FORWARD_OPENGL(6), FORWARD_VULKAN(7);

    a_2(int i) {
        a = i;
    }

    public int a;
}
