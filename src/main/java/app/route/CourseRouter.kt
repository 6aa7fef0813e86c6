/*
 * Opens course screens through ARouter. Each helper builds its path, attaches the course or item
 * id as an extra and navigates at once. Ids are nullable strings and are forwarded without any
 * checks, so the receiving screens must cope with a missing id.
 */
package app.route

import com.alibaba.android.arouter.launcher.ARouter

object CourseRouter{

    const val videoDetailPath = "/course/VideoDetailActivity"
    const val smallVideoDetailPath = "/course/SmallVideoDetailActivity"
    const val specialOnLinePath = "/course/SpecialOnLineActivity"
    const val specialUnderLinePath = "/course/SpecialUnderLineActivity"
    const val confirmOrderPath = "/course/ConfirmOrderActivity"
    const val liveDetailPath = "/course/MYLiveDetailActivity"

    /**
     * fromSubject defaults to false and is always sent, so the receiver can rely on the key being
     * present.
     */
    fun openVideoDetail(
        courseId: String?,
        fromSubject: Boolean = false
    ){
        ARouter.getInstance()
            .build(videoDetailPath)
            .withString("courseId", courseId)
            .withBoolean("fromSubject", fromSubject)
            .navigation()
    }

    fun openSmallVideo(courseId: String?){
        ARouter.getInstance()
            .build(smallVideoDetailPath)
            .withString("courseId", courseId)
            .navigation()
    }

    fun openSpecialOnLine(courseId: String?){
        ARouter.getInstance()
            .build(specialOnLinePath)
            .withString("courseId", courseId)
            .navigation()
    }

    fun openSpecialUnderLine(courseId: String?){
        ARouter.getInstance()
            .build(specialUnderLinePath)
            .withString("courseId", courseId)
            .navigation()
    }

    /**
     * payType goes as an Int and id as a String under the key id. The receiving order screen must
     * read both with these types.
     */
    fun openConfirmOrder(payType:Int,id:String?){
        ARouter.getInstance()
            .build(confirmOrderPath)
            .withInt("payType", payType)
            .withString("id", id)
            .navigation()
    }

    /**
     * The id is sent under liveId, not courseId as the other helpers here use.
     */
    fun openLiveDetail(liveId: String?){
        ARouter.getInstance()
            .build(liveDetailPath)
            .withString("liveId", liveId)
            .navigation()
    }

}
