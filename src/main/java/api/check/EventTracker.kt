/*
 * Declares one hook for recording a named event with optional string properties.
 */
package api.check

/**
 * 事件采集器
 */
interface EventTracker {
    fun track(eid: String, vararg props: Pair<String, String>?)
}
