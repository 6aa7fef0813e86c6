/*
 * The host of the A-Z patient list adapter: it keeps the selected patients, which the adapter
 * reads to draw each row's check mark and changes when a row is tapped in select mode. The host
 * implements the first group under its own names; the adapter calls the second group, which passes
 * each call on to the host's method of the same meaning.
 */
package selection

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity

interface PageStatusView {
    /** The patients currently selected. */
    fun getSelectedItems(): List<AZItemEntity<PatientBean>>

    fun onPatientSelected(item: AZItemEntity<PatientBean>)

    fun onPatientUnselected(item: AZItemEntity<PatientBean>)

    /** The list reached its end; hosts that page their data load the next page here. */
    fun onLoadMore()

    fun getSelectedPatients(): List<AZItemEntity<PatientBean>> = getSelectedItems()

    fun addSelectedPatient(item: AZItemEntity<PatientBean>) = onPatientSelected(item)

    fun removeSelectedPatient(item: AZItemEntity<PatientBean>) = onPatientUnselected(item)
}
