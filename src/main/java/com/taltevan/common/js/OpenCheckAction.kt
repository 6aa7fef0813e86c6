/*
 * Bridge action that ignores both its payload and its callback, navigates through ARouter to the
 * /act/open_check route, and always returns null.
 */
package com.taltevan.common.js

import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

/**
 * className:OpenCheckAction
 * packageName:com.taltevan.common.js
 * @description 打开 /act/open_check 页面
 */
class OpenCheckAction:JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        ARouter.getInstance().build("/act/open_check").navigation()
        return null
    }

    override fun clear() {
        // 暂时不处理
    }
}
