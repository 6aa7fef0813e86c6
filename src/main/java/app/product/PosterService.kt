/*
 * Declares poster actions, each taking a posterId String and returning an HttpResult-wrapped i0_2.
 */
package app.product

import com.taltevan.base.entity.HttpResult

import io.reactivex.rxjava3.core.Observable

interface PosterService {
    fun deletePoster(posterId: String): Observable<HttpResult<Any>>
    
    fun togglePosterStatus(posterId: String): Observable<HttpResult<Any>>
    

}
