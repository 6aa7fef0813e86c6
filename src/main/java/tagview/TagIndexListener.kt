package tagview

/**
 * 类 名： 标签
 */

public interface TagIndexListener {
    /**
     * 获取列表中，当前选中的 标签 [tagIndex]
     */
    fun onTagSelected(tagIndex: Int)
}
