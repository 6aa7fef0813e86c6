/*
 * Permission kinds whose purpose is explained to the user before the system prompt: each carries
 * its integer code and the string resources of the explanation's title and text.
 */
package com.taltevan.common.entity.type;

import com.taltevan.common.R;

public enum PermissionTypeEnum {
    CommonPermission(0, R.string.permission_desc_common_title, R.string.permission_desc_common_content),
    CameraPermission(1, R.string.permission_desc_camera_title, R.string.permission_desc_camera_content);

    public final int mType;
    public final int mSourceIdTitle;
    public final int mSourceIdDesc;

    PermissionTypeEnum(int type, int sourceIdTitle, int sourceIdDesc) {
        this.mType = type;
        this.mSourceIdTitle = sourceIdTitle;
        this.mSourceIdDesc = sourceIdDesc;
    }

    /** The entry with this code; an unknown code gives CommonPermission. */
    public static PermissionTypeEnum valueOf(int type) {
        for (PermissionTypeEnum value : values()) {
            if (value.mType == type) {
                return value;
            }
        }
        return CommonPermission;
    }
}
