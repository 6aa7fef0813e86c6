/*
 * The add-patient screen's side of AddPatientPresenter's contract.
 */
package patientcontract

import contract.AddPatientCallbacks

class AddPatientContract {
    interface View : AddPatientCallbacks.View
}
