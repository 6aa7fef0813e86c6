/*
 * Maps a scan mark position to an int code (middle 0, left 1, right 2) and back again.
 */
package com.calnero.basemodule.enums;

public enum  ScanMarkIdEnum {

    none(-1),
    /**
     * 中间
     */
    middle(0),
    /**
     * 左
     */
    left(1),
    /**
     * 右
     */
    right(2);

    private int markID;

    ScanMarkIdEnum(int markID) {
        this.markID = markID;
    }

    public int value() {
        return markID;
    }

    /**
     * Any code outside 0 to 2, for example 3 or -1, returns none, whose own code is -1.
     */
    public static ScanMarkIdEnum valueOf(int markID) {
        switch (markID) {
            case 0:
                return middle;
            case 1:
                return left;
            case 2:
                return right;

            default:
                return none;
        }
    }
}
