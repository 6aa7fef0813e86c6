/*
 * The host of the A-Z patient list adapter: it keeps the selected patients, which the adapter
 * reads to draw each row's check mark and changes when a row is tapped in select mode. The
 * adapter reads the selection as getSelectedPatients, which passes on to the host's
 * getSelectedItems (the host's patient list contract also asks for that name).
 */
package selection

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity

interface PageStatusView {
    /** The patients currently selected. */
    fun getSelectedItems(): List<AZItemEntity<PatientBean>>

    fun addSelectedPatient(item: AZItemEntity<PatientBean>)

    fun removeSelectedPatient(item: AZItemEntity<PatientBean>)

    /** The list reached its end; hosts that page their data load the next page here. */
    fun onLoadMore()

    fun getSelectedPatients(): List<AZItemEntity<PatientBean>> = getSelectedItems()
}
