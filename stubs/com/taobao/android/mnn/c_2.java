/*
 * Stand-in for MNN's MNNNetInstance (com.taobao.android.mnn), the neural-net runtime, which is not
 * served. It keeps the minified names the code calls: c_2.a(buffer) createFromBuffer, a(config)
 * createSession, b() release; c_2.b_2 the session config (a forward type, b thread count); c_2.c_3 the
 * session (a(name) getInput, b() reshape, c() run, b(name) getOutput, a() release); c_3.a_2 a tensor
 * (b() getDimensions, a(dims) reshape, c() getFloatData, d() getIntData).
 * There is no model runtime here. A net this stand-in loads is a text, one tensor a line: its name
 * ("-" for the default one), its kind and a number. "input n" is an n x n three-channel input;
 * "mask n" an n x n class mask, 1 where the input's mean over its cell and the cells around it is
 * at least 0.5, else 0 background; "score f" one value, the share of input pixels of at least 0.5 less f, positive when
 * the bright part of the image is more than f. Any other buffer cannot be loaded: createFromBuffer
 * answers null, as the library does. Sessions and tensors keep their shapes and data.
 */
package com.taobao.android.mnn;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    private static final String TAG = "MNNNetInstance";

    private boolean released;
    /** The net's tensors by name ("" the default one): kind and number. */
    private final Map<String, String[]> tensors;

    private c_2(Map<String, String[]> tensors) {
        this.tensors = tensors;
    }

    /** createFromBuffer: null when the buffer is missing or cannot be loaded. */
    public static c_2 a(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            Log.e(TAG, "Create Net Failed from buffer, buffer is empty");
            return null;
        }
        Map<String, String[]> tensors = new LinkedHashMap<>();
        for (String line : new String(buffer, StandardCharsets.UTF_8).split("\n")) {
            String[] t = line.trim().split("\\s+");
            if (line.trim().isEmpty()) {
                continue;
            }
            if (t.length != 3 || !t[1].matches("input|mask|score") || !t[2].matches("[0-9.]+")) {
                Log.e(TAG, "Create Net Failed from buffer: not a net this runtime reads");
                return null;
            }
            tensors.put("-".equals(t[0]) ? "" : t[0], new String[]{t[1], t[2]});
        }
        return new c_2(tensors);
    }

    /** createSession. */
    public c_3 a(b_2 config) {
        if (released) {
            Log.e(TAG, "MNNNetInstance native pointer is null, it may has been released");
            return null;
        }
        return new c_3(tensors);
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
        private final Map<String, String[]> tensors;
        private boolean released;

        c_3(Map<String, String[]> tensors) {
            this.tensors = tensors;
        }

        /** getInput: the named input, or the default one for null. */
        public a_2 a(String name) {
            String key = name == null ? "" : name;
            a_2 t = inputs.get(key);
            if (t == null) {
                String[] spec = tensors.get(key);
                int n = spec != null && "input".equals(spec[0]) ? Integer.parseInt(spec[1]) : 224;
                t = new a_2(new int[]{1, 3, n, n});
                inputs.put(key, t);
            }
            return t;
        }

        /** reshape: apply input shapes (nothing to propagate without a runtime). */
        public void b() {
        }

        /** run: computes each mask and score output from the default input. */
        public void c() {
            if (released) {
                throw new IllegalStateException("session released");
            }
            a_2 input = a(null);
            int[] d = input.dims;
            int h = d[2], w = d[3], channels = d[1];
            // The pixel means over the channels.
            float[] mean = new float[h * w];
            for (int c = 0; c < channels; c++) {
                for (int i = 0; i < h * w; i++) {
                    mean[i] += input.data[c * h * w + i] / channels;
                }
            }
            for (Map.Entry<String, String[]> e : tensors.entrySet()) {
                String kind = e.getValue()[0];
                if ("mask".equals(kind)) {
                    int n = Integer.parseInt(e.getValue()[1]);
                    float[] cell = new float[n * n];
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            cell[(y * n / h) * n + x * n / w] += mean[y * w + x] * n * n / (h * w);
                        }
                    }
                    a_2 out = new a_2(new int[]{1, n, n});
                    for (int y = 0; y < n; y++) {
                        for (int x = 0; x < n; x++) {
                            float sum = 0;
                            int count = 0;
                            for (int yy = Math.max(0, y - 1); yy <= Math.min(n - 1, y + 1); yy++) {
                                for (int xx = Math.max(0, x - 1); xx <= Math.min(n - 1, x + 1); xx++) {
                                    sum += cell[yy * n + xx];
                                    count++;
                                }
                            }
                            out.data[y * n + x] = sum / count >= 0.5f ? 1 : 0;
                        }
                    }
                    outputs.put(e.getKey(), out);
                } else if ("score".equals(kind)) {
                    int bright = 0;
                    for (float v : mean) {
                        if (v >= 0.5f) bright++;
                    }
                    a_2 out = new a_2(new int[]{1, 1});
                    out.data[0] = bright / (float) mean.length - Float.parseFloat(e.getValue()[1]);
                    outputs.put(e.getKey(), out);
                }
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
