/*
 * Contract of the push-jump screen: its presenter collects an item (course or article) and loads a
 * live stream's details; the screen gets each outcome back.
 */
package app.contract

import basemodule.BaseView2
import com.taltevan.common.entity.AdCourse
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.PushNewsBean

class LiveCourseContract {
    interface Presenter {
        fun collectCourse(itemId: String, course: AdCourse?, pushNews: PushNewsBean?)

        fun loadLive(liveId: String)
    }

    interface PushJumpView : BaseView2 {
        /** success: the request went through; isJoin: the item is now collected. */
        fun onJumpResult(success: Boolean, isJoin: Boolean, itemId: String, course: AdCourse?, pushNews: PushNewsBean?)

        fun onLiveResult(success: Boolean, liveBean: LiveBean?)
    }
}
