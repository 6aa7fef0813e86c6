/*
 * Extension functions that show a toast from an Activity, Context or Fragment, all routed through
 * one private helper with a short default duration.
 */
package com.taltevan.common.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

private fun showToast(context: Context, msg: String, duration: Int) {
    Toast.makeText(context, msg, duration).show()
}

fun Activity.showActivityToast(msg: String, duration: Int = Toast.LENGTH_SHORT) =
    this.let { showToast(it, msg, duration) }

fun Context.showContextToast(msg: String, duration: Int = Toast.LENGTH_SHORT) =
    this.let { showToast(it, msg, duration) }

/**
 * Does nothing when the fragment is not attached to an activity.
 */
fun Fragment.showFragmentToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    this.activity?.let { showToast(it, msg, duration) }
}
