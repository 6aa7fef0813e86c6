/*
 * The route tables that ARouter's processor made for each module (and ARouter's own), registered
 * at start the way ARouter's auto-register build plugin does it. Without that plugin ARouter finds
 * them by scanning the installed dex files, which a run outside a device (Robolectric) does not
 * have, and every navigation would then find no route.
 */
package com.taltevan.common

import com.alibaba.android.arouter.core.LogisticsCenter

object RouteRoots {
    private val TABLES = listOf(
        "Root\$\$arouterapi", "Providers\$\$arouterapi",
        "Root\$\$app", "Root\$\$OldModule", "Providers\$\$OldModule",
        "Root\$\$working", "Root\$\$course", "Root\$\$common"
    )

    /** Hands each table to LogisticsCenter's register, the call the plugin puts into ARouter.init. */
    fun register() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        TABLES.forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
    }
}
