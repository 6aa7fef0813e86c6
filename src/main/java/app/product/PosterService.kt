/*
 * Declares poster actions, each taking a posterId String and returning an HttpResult-wrapped Observable.
 */
package app.product

import com.taltevan.base.entity.HttpResult

import io.reactivex.rxjava3.core.Observable

interface PosterService {
    fun updateReadCount(posterId: String): Observable<HttpResult<Any>>
    
    fun updateShareCount(posterId: String): Observable<HttpResult<Any>>
    

}
