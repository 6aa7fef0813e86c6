/*
 * Page actions of a course screen: pull-to-refresh and retry after a failed load.
 */
package callback

import com.scwang.smart.refresh.layout.listener.OnRefreshListener

interface CourseActionCallback {
    interface Listener : OnRefreshListener {
        fun onRetryClick()
    }
}
