/*
 * The home tab of the main screen (the doctor's workbench). It shows the tab's title bar and the
 * signed-in clinic's name; the workbench content is added below the bar.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calnero.mzt.R
import com.taltevan.common.AppConfig

class WorkbenchFragment : Fragment(R.layout.fragment_workbench) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.workbench_clinic_name).text = AppConfig.clinicName
    }
}
