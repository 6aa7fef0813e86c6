/*
 * Stand-in for MNN's MNNNetInstance (com.taobao.android.mnn), the neural-net runtime, which is not
 * served. It keeps the minified names the code calls: c_2.a(buffer) createFromBuffer, a(config)
 * createSession, b() release; c_2.b_2 the session config (a forward type, b thread count); c_2.c_3 the
 * session (a(name) getInput, b() reshape, c() run, b(name) getOutput, a() release); c_3.a_2 a tensor
 * (b() getDimensions, a(dims) reshape, c() getFloatData, d() getIntData).
 * There is no model runtime here: a model buffer cannot be read, so createFromBuffer answers null, as
 * the library does for a buffer it cannot load. Sessions and tensors keep their shapes and data.
 */
package com.taobao.android.mnn;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static final String TAG = "MNNNetInstance";

    private boolean released;

    private c_2() {
    }

    /** createFromBuffer: null when the buffer is missing or cannot be loaded. */
    public static c_2 a(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            Log.e(TAG, "Create Net Failed from buffer, buffer is empty");
            return null;
        }
        Log.e(TAG, "Create Net Failed from buffer: no MNN runtime on this build");
        return null;
    }

    /** createSession. */
    public c_3 a(b_2 config) {
        if (released) {
            Log.e(TAG, "MNNNetInstance native pointer is null, it may has been released");
            return null;
        }
        return new c_3();
    }

    /** release. */
    public void b() {
        released = true;
    }

    /** Session config: a forward type (a_2.a), b thread count. */
    public static class b_2 {
        public int a = a_2.FORWARD_CPU.a;
        public int b = 4;
        public String[] c;
        public String[] d;
    }

    /** A session of the net. */
    public static class c_3 {
        private final Map<String, a_2> inputs = new HashMap<>();
        private final Map<String, a_2> outputs = new HashMap<>();
        private boolean released;

        /** getInput: the named input, or the default one for null. */
        public a_2 a(String name) {
            String key = name == null ? "" : name;
            a_2 t = inputs.get(key);
            if (t == null) {
                t = new a_2(new int[]{1, 3, 224, 224});
                inputs.put(key, t);
            }
            return t;
        }

        /** reshape: apply input shapes (nothing to propagate without a runtime). */
        public void b() {
        }

        /** run: without a model the outputs stay all zero. */
        public void c() {
            if (released) {
                throw new IllegalStateException("session released");
            }
        }

        /** getOutput: the named output, or the default one for null. */
        public a_2 b(String name) {
            String key = name == null ? "" : name;
            a_2 t = outputs.get(key);
            if (t == null) {
                t = new a_2(new int[]{1, 1});
                outputs.put(key, t);
            }
            return t;
        }

        /** release. */
        public void a() {
            released = true;
            inputs.clear();
            outputs.clear();
        }

        /** A tensor: its dimensions and data. */
        public static class a_2 {
            private int[] dims;
            private float[] data;

            a_2(int[] dims) {
                a(dims);
            }

            /** getDimensions. */
            public int[] b() {
                return dims.clone();
            }

            /** reshape: keeps the shape and resizes the data. */
            public void a(int[] newDims) {
                if (newDims == null) {
                    return;
                }
                dims = newDims.clone();
                int n = 1;
                for (int d : dims) {
                    n *= Math.max(d, 0);
                }
                data = new float[n];
            }

            /** setInputFloatData. */
            public void a(float[] values) {
                System.arraycopy(values, 0, data, 0, Math.min(values.length, data.length));
            }

            /** getFloatData. */
            public float[] c() {
                return data.clone();
            }

            /** getIntData. */
            public int[] d() {
                int[] out = new int[data.length];
                for (int i = 0; i < data.length; i++) {
                    out[i] = (int) data[i];
                }
                return out;
            }

            float[] raw() {
                return data;
            }

            int[] shape() {
                return dims;
            }
        }
    }
}
