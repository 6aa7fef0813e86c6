/*
 * The A-Z patient list's side of PatientListPresenter's contract.
 */
package contract

class PatientListContract {
    interface View : PatientListCallbacks.PatientListListener
}
