/*
 * Empty marker event class whose type alone is the signal.
 */
package com.taltevan.common.event

class FinishSettleEvent
