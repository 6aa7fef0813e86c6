/*
 * Declares one method through which an implementer reports how many items it holds.
 */
package com.taltevan.common.recyclerviewlib

interface ItemCounter {
    fun getCount(): Int
}
