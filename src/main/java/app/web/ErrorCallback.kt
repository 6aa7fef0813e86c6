/*
 * The error half of WebNavigationListener, for the web view's chrome-side owner. No member of it
 * is called yet.
 */
package app.web

interface ErrorCallback
