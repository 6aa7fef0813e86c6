/*
 * The Retrofit services of the working table that are reached through a manager: the assistant
 * (aide) mode service, the same instance ServiceProvider hands out.
 */
package com.taltevan.working.net

import api.AideModeService

object WTApiManager {
    @JvmStatic
    val aideModeService: AideModeService?
        get() = ServiceProvider.aideModeService
}
