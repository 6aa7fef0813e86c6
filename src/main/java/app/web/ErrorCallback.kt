/*
 * The chrome-side half of WebNavigationListener, for the web view's chrome-side owner: the page
 * title once the page reports it. The member has an empty default, so an owner overrides it only
 * when it shows the title.
 */
package app.web

interface ErrorCallback {

    fun onReceivedTitle(title: String) {}
}
