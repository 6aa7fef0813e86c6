/*
 * Where the AI found the scanned structure across the image: in range, or too far to the left or
 * right edge (the probe should be moved back toward the middle).
 */
package com.calnero.basemodule.enums;

public enum DeviateStateEnum {
    /**
     * 未偏移
     */
    noDeviate,
    /**
     * 偏左
     */
    leftDeviate,
    /**
     * 偏右
     */
    rightDeviate
}
