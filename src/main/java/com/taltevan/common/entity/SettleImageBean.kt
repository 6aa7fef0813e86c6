/*
 * One page of the image viewer banner (LookImgActivity) and of the diagnosis thumbnails: a view
 * type (1 an image by URL, 2 a video by URL, 3 a bundled image that closes the viewer when tapped,
 * 4 a bundled image that opens the settlement examples in the viewer), the URL and the bundled
 * image's resource. settleExamples gives the settlement example pages (type 3).
 */
package com.taltevan.common.entity

import com.taltevan.common.R
import java.io.Serializable

class SettleImageBean(
    var viewType: Int = 1,
    var imageUrl: String? = null,
    var imageRes: Int? = null
) : Serializable {

    companion object {
        /** The bundled settlement example images, shown one per page in the viewer. */
        fun settleExamples(): List<SettleImageBean> = listOf(
            SettleImageBean(3, null, R.mipmap.common_settle_example_1),
            SettleImageBean(3, null, R.mipmap.common_settle_example_2),
            SettleImageBean(3, null, R.mipmap.common_settle_example_3)
        )
    }
}
