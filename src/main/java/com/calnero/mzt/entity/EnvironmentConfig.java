/*
 * Integer codes for four app environments, DEV 0 through PRO 3, plus an empty annotation kept only
 * in source.
 */
package com.calnero.mzt.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EnvironmentConfig {
    /**
     * 正式环境
     */
    int PRO = 0x3;
    /**
     * 测试环境 1
     */
    int SIT = 0x1;
    /**
     * 测试环境 2
     */
    int UAT = 0x2;
    /**
     * 开发环境
     */
    int DEV = 0x0;

    @Retention(RetentionPolicy.SOURCE)
    @interface AppEnvironment {
    }
}
