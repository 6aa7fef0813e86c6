/*
 * The "mine" tab of the main screen: the signed-in user's name, phone and clinic (the stored user
 * at once, then the one UserInfoPresenter loads from user/getUserInfo.do; a tap on the name opens
 * the basic info page; loaded again when an UpdateUserEvent says the user changed), and the
 * entries of the account: my device, the card-volume query,
 * messages, customer service, help and feedback, and settings.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import app.route.AppRouter
import app.route.WorkRoutes
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.activity.FeedbackActivity
import com.calnero.mzt.mvp.ui.activity.SettingsActivity
import com.calnero.mzt.mvp.ui.popup.CustomerServiceDialog
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.UserBean
import com.taltevan.common.event.UpdateUserEvent
import com.taltevan.working.mvp.presenter.UserInfoPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.UserInfoCallbacks
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the user stored in AppConfig at once, then replaces it with the user that
 * UserInfoPresenter loads.
 */
class MainMineFragmentNew : CommonFragment<UserInfoPresenter>(), UserInfoCallbacks.UserInfoListener {

    override fun getLayoutId(): Int = R.layout.fragment_main_mine_new

    override fun createPresenter(): UserInfoPresenter? = UserInfoPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView(view: View) {
        // Filling the fields from the stored user keeps them from staying blank until the load
        // answers.
        showUser(view, AppConfig.userValue)
        view.findViewById<View>(R.id.mine_user_name).setOnClickListener { WorkRoutes.openMyBasicInfo() }
        view.findViewById<View>(R.id.mine_device).setOnClickListener { AppRouter.openMyDevice() }
        view.findViewById<View>(R.id.mine_sound_count).setOnClickListener { AppRouter.openQuerySoundCount() }
        view.findViewById<View>(R.id.mine_news).setOnClickListener { AppRouter.openNews() }
        view.findViewById<View>(R.id.mine_service).setOnClickListener {
            // The dialog is shown through childFragmentManager, so it belongs to this fragment,
            // under the tag "customer_service".
            CustomerServiceDialog(AnalyticsConstants.PageName.mine).show(childFragmentManager, "customer_service")
        }
        view.findViewById<View>(R.id.mine_feedback).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        view.findViewById<View>(R.id.mine_settings).setOnClickListener {
            // The settings tap is tracked before the screen opens.
            AnalyticsEvents.trackMineSetUpTap()
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This registration is paired with the unregister in onDestroyView. EventBus throws when
        // the same subscriber registers twice, so the two must stay balanced whenever the view is
        // created again.
        EventBus.getDefault().register(this)
        mIPresenter?.loadUserInfo()
    }

    override fun onDestroyView() {
        // Unregistering here stops events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * With ThreadMode.MAIN the reload always starts on the main thread, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdated(event: UpdateUserEvent) {
        // The event's contents are not read. A fresh load replaces the shown values through
        // onUserInfoLoaded.
        mIPresenter?.loadUserInfo()
    }

    override fun onUserInfoLoaded(success: Boolean, userBean: UserBean?) {
        // The answer can arrive after the view is destroyed, and then it is dropped.
        val view = view ?: return
        // A failed load leaves the values already shown, such as the stored user, in place.
        if (success) showUser(view, userBean)
    }

    override fun onTextLoaded(success: Boolean, text: String?) {
    }

    /**
     * A null user sets all three texts to null, which leaves the fields empty.
     */
    private fun showUser(view: View, user: UserBean?) {
        view.findViewById<TextView>(R.id.mine_user_name).text = user?.showName
        view.findViewById<TextView>(R.id.mine_user_mobile).text = user?.mobile
        view.findViewById<TextView>(R.id.mine_clinic_name).text = user?.clinicName
    }
}
