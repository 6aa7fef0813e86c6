/*
 * Contract of PropagandaPresenter: the operation banners of the promotion tools page and the
 * clinic's promotion tools.
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.AdBean
import com.taltevan.working.entity.ClinicPropagandaToolsBean

class PropagandaCallbacks {
    interface PropagandaActionListener {
        fun loadAds()

        fun loadPropagandaTools()
    }

    interface PropagandaListener : BaseView2 {
        fun onAdsLoaded(success: Boolean, list: List<AdBean>?)

        fun onPropagandaToolsLoaded(success: Boolean, list: ArrayList<ClinicPropagandaToolsBean>?)
    }
}
