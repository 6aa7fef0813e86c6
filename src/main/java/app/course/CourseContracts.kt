/*
 * Declares empty course view and model interfaces under one holder class.
 */
package app.course

import basemodule.BaseView2

class CourseContracts {
    interface CourseView : BaseView2

    interface CourseModel
}
