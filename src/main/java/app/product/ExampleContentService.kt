/*
 * Declares a single lookup that returns example content for a given MsgTypeEnum, wrapped in
 * HttpResult.
 */
package app.product

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.res.ExampleContentRes

import io.reactivex.rxjava3.core.Observable

interface ExampleContentService {
    fun getExampleContent(type: MsgTypeEnum): Observable<HttpResult<ExampleContentRes>>

}
