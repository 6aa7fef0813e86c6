/*
 * Presenter type of the short-video screen (SmallVideoActivity). The screen plays its video by
 * itself and asks for no data, so the presenter only holds the view for the base class.
 */
package presenter

import app.course.CourseContracts
import basemodule.BasePresenter2

class CoursePresenter(view: CourseContracts.CourseView) : BasePresenter2<CourseContracts.CourseView>(view) {
    override fun onAttach() {}

    override fun onDetach() {}
}
