/*
 * Contract of CollegePresenter, the college pages: the learning page (banner, channels, audio and
 * recommended courses), the business page (banner, recommended and famous courses) and a subject's
 * course list. Each page's view takes its own results.
 */
package contract

import basemodule.BaseView2
import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.entity.LearnCollegeBean
import com.taltevan.course.entity.Course

class CollegeContract {
    interface CollegePresenterContract {
        fun loadLearnPage()

        fun loadBusiPage(pageIndex: Int, pageSize: Int)

        fun loadHomeData(pageIndex: Int, pageSize: Int)

        fun loadCourseList(subjectId: Int, pageIndex: Int, pageSize: Int)
    }

    interface CollegeView : BaseView2

    interface LearnIView : CollegeView {
        fun showLearnPage(data: List<LearnCollegeBean>?)
    }

    interface BusiIView : CollegeView {
        fun showBusiPage(data: List<BusiCollegeBean>?)

        fun showFamousCourses(list: List<Course>?, total: Int)
    }

    interface SubjectIView : CollegeView {
        fun showSubjectCourses(list: List<Course>?, total: Int)
    }
}
