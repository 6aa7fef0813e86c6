/*
 * "My clinic": the clinic's card (avatar, name, address), how complete its profile is (a tap opens
 * the profile pages to fill it in, which reopen this screen when done), and the clinic's switchable
 * services (topics, online appointments, consultation, mall), each with a switch that is saved at
 * once. ClinicMenuPresenter loads the card, then the completion rate, then the services; the rows
 * live in one list whose first three entries are the card, the rate and the section title, and the
 * services follow from index 3 on, which is the shape the presenter saves from.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.ClinicInfoBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicPerfectRateBean
import com.taltevan.working.entity.MyClinicMenuBean
import com.taltevan.working.mvp.presenter.ClinicMenuPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.ClinicMenuContract

/**
 * - 描述：我的诊所
 */
@Route(path = "/wt/my_clinic")
class MyClinicActivity : CommonActivity<ClinicMenuPresenter>(), ClinicMenuContract.View {

    /**
     * Starts with placeholder entries so that indices 0, 1 and 2 exist before anything loads.
     * showClinicInfo and showPerfectRate overwrite those slots by index. The adapter reads this
     * list directly, and toggleMenuItem is handed the same list.
     */
    private val rows: MutableList<Any> = mutableListOf(ClinicInfoBean(), ClinicPerfectRateBean(), SECTION_TITLE)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_my_clinic

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_my_clinic_title_bar)
            .setTitleText("我的诊所")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<RecyclerView>(R.id.wt_act_my_clinic_recycler).apply {
            layoutManager = LinearLayoutManager(this@MyClinicActivity)
            // The adapter keeps no data of its own. Every count, type and bind reads the
            // activity's rows, so changing rows and then notifying is enough to redraw.
            adapter = MenuAdapter()
        }
    }

    override fun initData() {
        presenter?.loadClinicInfo()
    }

    override fun createPresenter(): ClinicMenuPresenter? = ClinicMenuPresenter(this)

    /**
     * The adapter is looked up from the RecyclerView on each use rather than kept in a field.
     * Before initView has set it, this is null and the notify calls do nothing.
     */
    private val menuAdapter: RecyclerView.Adapter<*>?
        get() = findViewById<RecyclerView>(R.id.wt_act_my_clinic_recycler).adapter

    override fun showClinicInfo(success: Boolean, info: ClinicInfoBean?) {
        // On failure or a null bean the placeholder stays in slot 0. Its null name and address are
        // drawn as empty text.
        if (!success || info == null) return
        rows[0] = info
        menuAdapter?.notifyItemChanged(0)
    }

    override fun showPerfectRate(success: Boolean, rate: ClinicPerfectRateBean?) {
        // Same rule as the card: a failed load keeps the empty placeholder rate in slot 1.
        if (!success || rate == null) return
        rows[1] = rate
        menuAdapter?.notifyItemChanged(1)
    }

    override fun showCustomSettings(success: Boolean, items: MutableList<MyClinicMenuBean>?) {
        if (!success || items == null) return
        // The services replace whatever followed the first three rows.
        while (rows.size > 3) rows.removeAt(rows.size - 1)
        rows.addAll(items)
        // A full refresh is used because the number of service rows can change between loads, so
        // single-item notifications would not match.
        menuAdapter?.notifyDataSetChanged()
    }

    override fun onSaveMenu(success: Boolean) {
        if (!success) ToastUtils3.show("保存失败，请重试")
    }

    override fun showMenuToggle(success: Boolean, position: Int, menuItem: MyClinicMenuBean, open: Boolean) {
        // On failure the presenter has already put the switch back; the row is redrawn either way.
        if (!success) ToastUtils3.show("设置失败，请重试")
        // position is the adapter position captured when the switch was tapped. The row is redrawn
        // from the bean's current openSign.
        menuAdapter?.notifyItemChanged(position)
    }

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The view type is chosen by the row's class. The only other entry in rows is the
         * SECTION_TITLE string, which falls to TYPE_TITLE.
         */
        override fun getItemViewType(position: Int): Int = when (rows[position]) {
            is ClinicInfoBean -> TYPE_INFO
            is ClinicPerfectRateBean -> TYPE_RATE
            is MyClinicMenuBean -> TYPE_MENU
            else -> TYPE_TITLE
        }

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val layout = when (viewType) {
                TYPE_INFO -> R.layout.wt_holder_my_clinic_info
                TYPE_RATE -> R.layout.wt_holder_my_clinic_rate
                TYPE_MENU -> R.layout.wt_holder_my_clinic_menu
                else -> R.layout.wt_holder_my_clinic_title
            }
            // A bare holder; every bind looks its views up by id.
            return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder.itemView
            when (val row = rows[position]) {
                is ClinicInfoBean -> {
                    v.findViewById<ImageView>(R.id.wt_holder_my_clinic_info_avatar)
                        .loadCircleImage(row.avatarUrl, R.mipmap.common_head_def_ic)
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_info_name).text = row.clinicName ?: ""
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_info_address).text = row.address ?: ""
                }
                is ClinicPerfectRateBean -> {
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_rate_value).text =
                        "诊所资料完善度 ${row.perfectRate}%"
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_rate_tips).text = row.tips ?: ""
                    // The listener is set again on each bind of the rate row, replacing the
                    // previous one.
                    v.setOnClickListener {
                        // A true result from the throttle drops the tap.
                        if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                        H5Navigator.openInfoPerfect()
                    }
                }
                is MyClinicMenuBean -> {
                    v.findViewById<ImageView>(R.id.wt_holder_my_clinic_menu_icon).setImageResource(row.icon)
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_menu_title).text = row.title
                    v.findViewById<TextView>(R.id.wt_holder_my_clinic_menu_desc).text = row.desc
                    val switch = v.findViewById<ImageView>(R.id.wt_holder_my_clinic_menu_switch)
                    // The switch image shows the saved state: wt_switch_1 when openSign is true,
                    // wt_switch_0 when it is false.
                    switch.setImageResource(if (row.setting.openSign) R.mipmap.wt_switch_1 else R.mipmap.wt_switch_0)
                    switch.setOnClickListener {
                        if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                        // The position is read at tap time, not bind time, because rows may have
                        // shifted since binding. NO_POSITION means the holder is no longer laid
                        // out, so the tap is ignored.
                        val index = holder.adapterPosition
                        if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                        // Passes the requested state, the opposite of the current openSign. The
                        // row is not changed here; the redraw comes back through showMenuToggle.
                        presenter?.toggleMenuItem(index, row, !row.setting.openSign, rows)
                    }
                }
                else -> v.findViewById<TextView>(R.id.wt_holder_my_clinic_title_text).text = row.toString()
            }
        }
    }

    /**
     * The view type numbers must match between getItemViewType and onCreateViewHolder.
     * SECTION_TITLE is the text drawn on the title row.
     */
    companion object {
        private const val SECTION_TITLE = "诊所功能"
        private const val TYPE_INFO = 0
        private const val TYPE_RATE = 1
        private const val TYPE_TITLE = 2
        private const val TYPE_MENU = 3
    }
}
