/*
 * Hands out one API service per interface, each created from the shared ApiClient instance the
 * first time its property is read and reused after that. Callers take their service from here
 * instead of creating it again.
 */
package com.taltevan.working.net

import api.AideModeService
import api.ClinicService
import api.CommonService
import api.MsgService
import api.PatientApiService
import api.PosterService
import api.ShopService
import com.taltevan.base.net.ApiClient

object ServiceProvider {

    /**
     * Kotlin's default lazy is synchronized, so even if threads race on the first read, each
     * property still builds only one instance.
     */
    val shopService by lazy { ApiClient.Companion.getInstance().create(ShopService::class.java) }

    val patientService by lazy { ApiClient.Companion.getInstance().create(PatientApiService::class.java) }

    val mtCommonService by lazy { ApiClient.Companion.getInstance().create(CommonService::class.java) }

    val mtMsgService by lazy { ApiClient.Companion.getInstance().create(MsgService::class.java) }

    val posterService by lazy { ApiClient.Companion.getInstance().create(PosterService::class.java) }

    val clinicService by lazy { ApiClient.Companion.getInstance().create(ClinicService::class.java) }

    val aideModeService by lazy { ApiClient.Companion.getInstance().create(AideModeService::class.java) }
}
