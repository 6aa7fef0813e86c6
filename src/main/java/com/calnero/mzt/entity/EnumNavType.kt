/*
 * The five tabs of the main screen's bottom bar, in bar order. [value] is the tab's fragment tag.
 */
package com.calnero.mzt.entity

enum class EnumNavType(val value: String) {
    HOME("nav_home"),
    PATIENT("nav_patient"),
    CHECK("nav_check"),
    REPORT("nav_report"),
    MINE("nav_mine")
}
