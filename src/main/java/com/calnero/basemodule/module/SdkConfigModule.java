/*
 * Holds one int setting, is_show_measure, stored and returned unchanged with no checks.
 */
package com.calnero.basemodule.module;

public class SdkConfigModule {

    private int is_show_measure;

    public int getIs_show_measure() {
        return is_show_measure;
    }

    public void setIs_show_measure(int is_show_measure) {
        this.is_show_measure = is_show_measure;
    }
}
