/*
 * Retrofit endpoint that POSTs the given body to the card list path and emits the parsed
 * HttpResult through an Observable.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.SoundBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CardApi {
    @POST("/card/my_card_list")
    fun fetchCardList(@Body body: RequestBody): Observable<HttpResult<SoundBean>>
}
