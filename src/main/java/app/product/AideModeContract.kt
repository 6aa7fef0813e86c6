/*
 * The assistant (aide) mode data source: the clinic's bound assistant, and applying for one.
 * Implemented by AideModeModel.
 */
package app.product

import com.taltevan.base.entity.HttpResult
import com.taltevan.working.entity.AideBean
import io.reactivex.rxjava3.core.Observable

interface AideModeContract {
    fun bindAideInfo(): Observable<HttpResult<AideBean>>

    fun apply(): Observable<HttpResult<AideBean>>
}
