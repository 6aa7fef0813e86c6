/*
 * Contract of ClinicPosterPresenter: a page of the clinic posters under a category, and the poster
 * categories.
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.ClinicPostersBean
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.res.ListResBean

class PosterCallbacks {
    interface PosterActionListener {
        /** Nothing is loaded while any argument is missing. */
        fun loadPosterPage(pageNo: Int?, pageSize: Int?, parentId: String?)

        fun loadPosters()
    }

    interface PosterListener : BaseView2 {
        fun onPosterLoaded(success: Boolean, bean: ListResBean<ClinicPostersBean>?)

        fun onPosterCategoriesLoaded(success: Boolean, list: ArrayList<PosterBean>?)
    }
}
