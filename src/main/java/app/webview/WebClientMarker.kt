/*
 * Declares an empty marker type with no members or behaviour.
 */
package app.webview

interface WebClientMarker
