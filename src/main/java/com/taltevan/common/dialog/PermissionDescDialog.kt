/*
 * Shows a fixed explanation for one permission type. The factory stores the type's integer code in
 * the arguments Bundle, and initView reads it back, maps it to a PermissionTypeEnum and fills the
 * title and body from that entry's string resources.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.widget.TextView
import com.taltevan.common.R
import com.taltevan.common.entity.type.PermissionTypeEnum

class PermissionDescDialog : BaseTopDialog() {

    private var permissionType: PermissionTypeEnum = PermissionTypeEnum.CommonPermission

    override fun getLayoutId(): Int {
        return R.layout.view_permission_desc
    }

    override fun initView() {
        // A missing key yields 0 before the mapping, while a null arguments Bundle makes the !!
        // throw.
        permissionType = PermissionTypeEnum.valueOf(
            arguments?.getInt("permissionType", 0)!!
        )
        view!!.findViewById<TextView>(R.id.tvTitle)
            .text = getString(permissionType.mSourceIdTitle)
        view!!.findViewById<TextView>(R.id.tvContent)
            .text = getString(permissionType.mSourceIdDesc)
    }

    override fun initListeners() {

    }

    companion object {
        fun newInstance(permissionType: PermissionTypeEnum): PermissionDescDialog {
            val dialog = PermissionDescDialog()
            val args = Bundle()
            args.putInt("permissionType", permissionType.mType)
            dialog.arguments = args
            return dialog
        }
    }
}
