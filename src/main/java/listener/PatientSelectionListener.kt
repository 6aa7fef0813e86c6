/*
 * What the patient search result list asks of its host while the user picks patients: the current
 * selection, and the changes (whole result pages or single rows) to apply to it.
 */
package listener

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.PinyinSearchIndex

interface PatientSelectionListener {
    /** The patients selected so far. */
    fun getSelectedItems(): List<AZItemEntity<PatientBean>>

    /** "Select all" on the results: adds every listed patient not selected yet. */
    fun addSelectedPatients(resultList: List<PinyinSearchIndex>)

    /** "Select all" cleared: removes every listed patient from the selection. */
    fun removeSelected(resultList: List<PinyinSearchIndex>)

    fun onItemAdded(item: AZItemEntity<PatientBean>)

    fun onItemRemoved(item: AZItemEntity<PatientBean>)

    /** The user confirmed the selection from the result list. */
    fun onSelectionConfirmed()
}
