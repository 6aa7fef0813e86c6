/*
 * The main screen's bottom bar: five tabs (BottomNavItem children with the ids bottom_nav_item_home,
 * _patient, _check, _report and _mine) mapped to EnumNavType. A tap or updateSelectType marks the
 * tab and tells the listener which tab was chosen and with which page index (-1 when none).
 */
package com.calnero.mzt.widget.nav

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.calnero.mzt.R
import com.calnero.mzt.entity.EnumNavType

class BottomNavView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface NavViewListener {
        fun onNavTypeSelected(navType: EnumNavType, index: Int)
    }

    private var listener: NavViewListener? = null
    private val items = LinkedHashMap<EnumNavType, BottomNavItem>()

    /** The tab selected last, or null before any selection. */
    var selectType: EnumNavType? = null
        private set

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bind(EnumNavType.HOME, R.id.bottom_nav_item_home, "工作台", R.drawable.nav_icon_home)
        bind(EnumNavType.PATIENT, R.id.bottom_nav_item_patient, "患者", R.drawable.nav_icon_patient)
        bind(EnumNavType.CHECK, R.id.bottom_nav_item_check, "检查", R.drawable.nav_icon_check)
        bind(EnumNavType.REPORT, R.id.bottom_nav_item_report, "报告", R.drawable.nav_icon_report)
        bind(EnumNavType.MINE, R.id.bottom_nav_item_mine, "我的", R.drawable.nav_icon_mine)
    }

    private fun bind(type: EnumNavType, id: Int, title: String, icon: Int) {
        val item = findViewById<BottomNavItem>(id) ?: return
        item.setup(title, icon)
        item.setOnClickListener { updateSelectType(type) }
        items[type] = item
    }

    fun setOnNavViewListener(listener: NavViewListener?) {
        this.listener = listener
    }

    /** Marks [type] as selected and reports it with [index] to the listener. */
    @JvmOverloads
    fun updateSelectType(type: EnumNavType, index: Int = -1) {
        selectType = type
        items.forEach { (t, item) -> item.setChecked(t == type) }
        listener?.onNavTypeSelected(type, index)
    }
}
