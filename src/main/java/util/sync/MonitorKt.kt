/*
 * Declares private inline monitor helpers whose bodies only throw UnsupportedOperationException
 * when called.
 */
package util.sync

private inline fun monitorEnter(monitor: Any) {
    throw UnsupportedOperationException("This function can only be used privately")
}

private inline fun monitorExit(monitor: Any) {
    throw UnsupportedOperationException("This function can only be used privately")
}
