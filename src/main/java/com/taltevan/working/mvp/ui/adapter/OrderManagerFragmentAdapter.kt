/*
 * Feeds five order-list pages to a view pager, one OrderListManagerFragment per status index 0 to
 * 4, with titles in matching order. All fragments are created once, when the adapter is built, and
 * getItem hands back those same instances. createTabView builds a custom tab with the same titles.
 * It adds an item count to every tab except the first and highlights the tab whose position equals
 * currentIndex.
 */
package com.taltevan.working.mvp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taltevan.working.R
import com.taltevan.working.mvp.ui.fragment.OrderListManagerFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page currently shown is moved to the
 * resumed state; the others stay started.
 */
class OrderManagerFragmentAdapter(
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The titles are indexed by page position, in step with the fragments list. getPageTitle and
     * createTabView read this list by position, so both lists must keep the same length and order.
     */
    private val tabTitles = mutableListOf(
        "全部订单",
        "待付款",
        "可使用",
        "已完成",
        "已取消",
    )

    /**
     * The order of the adds maps each page position to the same index passed to newInstance.
     */
    private val fragments = mutableListOf<Fragment>().apply {
        add(OrderListManagerFragment.newInstance(0))
        add(OrderListManagerFragment.newInstance(1))
        add(OrderListManagerFragment.newInstance(2))
        add(OrderListManagerFragment.newInstance(3))
        add(OrderListManagerFragment.newInstance(4))
    }

    @SuppressLint("SetTextI18n", "CutPasteId")
    fun createTabView(context: Context, currentIndex: Int, position: Int, itemNumber: Int): View {
        // 加载自定义 tab 布局
        val tabView = LayoutInflater.from(context).inflate(R.layout.wt_tab_item_order_layout, null)
        // 根据位置设置标题文本
        if (position == 0) {
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).text = tabTitles[position]
        } else {
            // For example, position 1 with itemNumber 3 gives "待付款(3)".
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).text = tabTitles[position] + "($itemNumber)"
        }

        // 设置选中状态的 UI
        if (currentIndex == position) {
            // The selected tab is blue and bold, and the others are grey and regular. The style is
            // fixed when the view is created, so a tab view is not restyled unless it is built
            // again.
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).setTextColor(Color.parseColor("#3F93FF"))
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).typeface = Typeface.DEFAULT_BOLD
        } else {
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).setTextColor(Color.parseColor("#666666"))
            tabView.findViewById<TextView>(R.id.wt_tab_item_order_title).typeface = Typeface.DEFAULT
        }

        return tabView
    }

    override fun getCount(): Int {
        // The page count follows the fragments list, not the titles.
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }
}
