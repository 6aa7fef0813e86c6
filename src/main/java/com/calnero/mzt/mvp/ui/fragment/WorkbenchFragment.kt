/*
 * The home tab of the main screen (the doctor's workbench). Below the tab's title bar it shows the
 * signed-in clinic's name; a "go open" card while the account has no clinic, or a "go finish" card
 * while the clinic's data is incomplete; the workbench banner (the operation list of the home
 * place, user/getOperationList.do, each item jumping through AdBean.jumpAction); the patient,
 * member and forward entries; and the icon buttons of the clinic's screens. Each tap is tracked
 * (AnalyticsEvents.trackWorkbench*) and opens its screen through the app's routes, behind the
 * ClinicDialogHelper gate where the app gates that screen elsewhere. An ended exam of this user
 * still without a patient (LocalExamUtil, as the check page finds it) shows a notice: fill opens
 * the patient form with that exam; abandon gives the exam up on the SDK's server and deletes its
 * local data.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.check.ChannelRemoteSourceImpl
import app.analytics.AnalyticsEvents
import app.date.ScreenUtils
import app.route.AppRouter
import app.route.WorkRoutes
import com.calnero.basemodule.BaseApp
import com.calnero.basemodule.module.nanomodel.NanoExam
import com.calnero.mzt.R
import com.calnero.platform.utlis.LocalExamUtil
import com.calnero.platform.utlis.NanoFileUtils
import com.calnero.senz.open.OpenNetworkIml
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.common.mvp.ui.activity.ScanQrActivity
import com.taltevan.working.mvp.ui.activity.ClinicRegisteredSettingActivity
import com.taltevan.working.mvp.ui.activity.GroupAssistantOneActivity
import com.taltevan.working.mvp.ui.activity.OrderManagerActivity
import com.taltevan.working.mvp.ui.activity.SendAnnouncementActivity
import com.taltevan.working.mvp.ui.activity.withdraw.MyWalletActivity
import com.taltevan.working.mvp.ui.activity.SendMessageTypeActivity
import com.trello.rxlifecycle4.components.support.RxFragment
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class WorkbenchFragment : RxFragment(R.layout.fragment_workbench) {

    companion object {
        /** The operation place of the workbench banner (the type sent to getOperationList). */
        const val BANNER_TYPE = 1
    }

    /** The ended exam still waiting for its patient. */
    private var examToFill: NanoExam? = null

    /** An icon button: its title (tracked) and what a tap does. */
    private class IconButton(val title: String, val open: () -> Unit)

    private val iconButtons = listOf(
        IconButton("商城管理") {
            if (ClinicDialogHelper.checkCertified(requireActivity()) ||
                ClinicDialogHelper.checkWalletOpened(requireActivity(), null, false)) return@IconButton
            WorkRoutes.openMallManager(0, 0)
        },
        IconButton("我的钱包") {
            if (ClinicDialogHelper.checkCertified(requireActivity()) ||
                ClinicDialogHelper.checkWalletOpened(requireActivity(), null, true)) return@IconButton
            open(MyWalletActivity::class.java)
        },
        IconButton("订单管理") { open(OrderManagerActivity::class.java) },
        IconButton("商品核销") { WorkRoutes.openWriteOff() },
        IconButton("扫一扫") { open(ScanQrActivity::class.java) },
        IconButton("宣传海报") {
            if (ClinicDialogHelper.checkCertified(requireActivity())) return@IconButton
            WorkRoutes.openClinicPoster()
        },
        IconButton("诊所推广") {
            if (ClinicDialogHelper.checkCertified(requireActivity())) return@IconButton
            WorkRoutes.openClinicPublicity()
        },
        IconButton("诊所公告") { open(SendAnnouncementActivity::class.java) },
        IconButton("群发消息") { open(SendMessageTypeActivity::class.java) },
        IconButton("群助手") { open(GroupAssistantOneActivity::class.java) },
        IconButton("助手消息") { WorkRoutes.openAssistant() },
        IconButton("挂号设置") { open(ClinicRegisteredSettingActivity::class.java) },
        IconButton("预约列表") { WorkRoutes.openAppointmentList() },
        IconButton("我的诊所") { AppRouter.openClinicManager() },
        IconButton("消息中心") { AppRouter.openNews() },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.workbench_clinic_name).text = AppConfig.clinicName
        // No clinic yet: the card leads to opening one; a clinic with incomplete data: to finishing it.
        view.findViewById<View>(R.id.workbench_go_open).apply {
            visibility = if (AppConfig.hasClinicId()) View.GONE else View.VISIBLE
            setOnClickListener {
                AnalyticsEvents.trackWorkbenchGoToOpenTap()
                H5Navigator.openFillInfo()
            }
        }
        view.findViewById<View>(R.id.workbench_to_finish).apply {
            visibility = if (AppConfig.hasClinicId() && !AppConfig.isClinicPerfect()) View.VISIBLE else View.GONE
            setOnClickListener {
                AnalyticsEvents.trackWorkbenchToFinishTap()
                H5Navigator.openInfoPerfect()
            }
        }
        view.findViewById<View>(R.id.workbench_patient).setOnClickListener {
            AnalyticsEvents.trackWorkbenchPatientTap()
            if (ClinicDialogHelper.checkClinicOpened(requireActivity().supportFragmentManager)) return@setOnClickListener
            WorkRoutes.openAllPatients(false)
        }
        view.findViewById<View>(R.id.workbench_member).setOnClickListener {
            AnalyticsEvents.trackWorkbenchMemberTap()
            H5Navigator.openMemberIntro()
        }
        view.findViewById<View>(R.id.workbench_forward).setOnClickListener {
            AnalyticsEvents.trackWorkbenchForwardTap()
            if (ClinicDialogHelper.checkCertified(requireActivity())) return@setOnClickListener
            WorkRoutes.openClinicPublicity()
        }
        view.findViewById<View>(R.id.workbench_notice_fill).setOnClickListener {
            AnalyticsEvents.trackWorkbenchNotiInfoFillTap()
            examToFill?.let { AppRouter.openPatient(true, it) }
        }
        view.findViewById<View>(R.id.workbench_notice_abandon).setOnClickListener {
            AnalyticsEvents.trackWorkbenchNotiInfoAbandonTap()
            val examId = examToFill?.examId ?: return@setOnClickListener
            OpenNetworkIml.getInstance().giveUpExams(examId)
            BaseApp.getInstance().ioHandler.post { NanoFileUtils.getInstance().deleteExamFile(examId) }
            loadNotice()
        }
        view.findViewById<RecyclerView>(R.id.workbench_icons).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = IconAdapter()
        }
        loadBanner()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) loadNotice()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) loadNotice()
    }

    /** Looks for the exam without a patient on the IO thread, then shows or hides the notice. */
    private fun loadNotice() {
        BaseApp.getInstance().ioHandler.post {
            val exam = LocalExamUtil.getInstance().findExamMissingPatientInfo()
            view?.post {
                examToFill = exam
                view?.findViewById<View>(R.id.workbench_notice)?.visibility = if (exam != null) View.VISIBLE else View.GONE
                if (exam != null) AnalyticsEvents.trackWorkbenchNotiInfoWithoutView(exam.examId)
            }
        }
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(requireContext(), screen))
    }

    private fun loadBanner() {
        ChannelRemoteSourceImpl().getOperationList(BANNER_TYPE)
            .compose(bindToLifecycle())
            .subscribe(object : BaseHttpObserver<List<AdBean>>(false) {
                override fun onStart(d: Disposable) {}

                override fun onSuccess(t: List<AdBean>?) {
                    showBanner(t)
                }

                override fun onError(exception: ApiException2) {
                    showBanner(null)
                }
            })
    }

    /** Shows the banner items; none hides the banner. */
    private fun showBanner(ads: List<AdBean>?) {
        val banner = view?.findViewById<Banner<AdBean, BannerImageAdapter<AdBean>>>(R.id.workbench_banner) ?: return
        if (ads.isNullOrEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        val corner = ScreenUtils.dp(8f)
        banner.setAdapter(object : BannerImageAdapter<AdBean>(ads) {
            override fun onBindView(holder: BannerImageHolder, data: AdBean?, position: Int, size: Int) {
                holder.imageView.loadTransformedWithFallback(data?.picPath, corner, R.drawable.common_shape_placeholder_bg)
            }
        })
        banner.setOnBannerListener { ad, _ ->
            AnalyticsEvents.trackWorkbenchBannerTap(ad.title, ad.jumpLink)
            ad.jumpAction(requireActivity())
        }
    }

    private inner class IconAdapter : RecyclerView.Adapter<IconHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
            return IconHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_workbench_icon, parent, false) as TextView)
        }

        override fun getItemCount(): Int = iconButtons.size

        override fun onBindViewHolder(holder: IconHolder, position: Int) {
            val button = iconButtons[position]
            holder.title.text = button.title
            holder.title.setOnClickListener {
                AnalyticsEvents.trackWorkbenchIconButtonTap(button.title)
                button.open()
            }
        }
    }

    private class IconHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
