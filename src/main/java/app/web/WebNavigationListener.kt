/*
 * Combines NavigationCallback and ErrorCallback so one object can implement both roles.
 */
package app.web

interface WebNavigationListener : NavigationCallback, ErrorCallback
