/*
 * Kinds of message a doctor sends to patients, with the type code the backend uses for each
 * (the same code the example-text lookup sends).
 */
package com.taltevan.common.entity.type

enum class MsgTypeEnum(val type: Int) {
    NOTICE(4),
    MEDICATION_REMINDER(5),
    FOLLOW_UP_REMINDER(6)
}
