/*
 * The patient tab of the main screen: the clinic's patient address book, under a title bar.
 */
package com.taltevan.working.mvp.ui.fragment

import androidx.fragment.app.Fragment
import com.taltevan.working.R

class PatientAddressBookFragment : Fragment(R.layout.fragment_patient_address_book)
