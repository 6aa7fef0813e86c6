/*
 * Callbacks for the patient group tree: the view gets a load result with a nullable list, and an
 * action listener is asked to load the tree.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.PatientGroupTree

class PatientGroupCallbacks {
    interface PatientGroupListener : BaseView2 {
        fun onGroupTreeLoaded(success: Boolean, list: MutableList<PatientGroupTree>?)
    }

    interface PatientGroupActionListener {
        fun loadGroupTree()
    }
}
