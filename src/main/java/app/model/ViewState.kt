/*
 * Mutable holder for an enabled flag and text, starting disabled with blank text.
 */
package app.model

class ViewState {

	var enabled: Boolean = false
	var text: String

	init {
		text = ""
	}
}
