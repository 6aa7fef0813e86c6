/*
 * Exposes BaseView2 under the callback package and adds no members of its own.
 */
package app.callback

import basemodule.BaseView2

interface BaseCallback : BaseView2
