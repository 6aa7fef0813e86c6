/*
 * A guide listener with no overrides and no bound dialog, used where a guide's buttons need no
 * extra action.
 */
package app.connect.guide

import guidedialog.ConnectGuideDialog.ConnectGuideDialogListener

class EmptyGuideListener : ConnectGuideDialogListener(null)
