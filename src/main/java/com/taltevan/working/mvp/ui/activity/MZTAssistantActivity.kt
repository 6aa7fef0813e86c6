/*
 * Shows a list of assistant messages under a title bar, with a placeholder when there are none.
 * initView sets up the back button, the refresh layout, and a list backed by MZTAssistantAdapter,
 * and starts with the placeholder hidden. initData sets the title from the intent and asks the
 * presenter for data. The presenter answers through onAssistantMessagesLoaded, which shows or hides the
 * placeholder, fills the adapter and scrolls to the last item. onAssistantMessagesLoaded casts the adapter
 * created in initView, so initView must have run first.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.AssistantMsgBean
import com.taltevan.working.mvp.presenter.AssistantMsgPresenter
import com.taltevan.working.mvp.ui.adapter.MZTAssistantAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle4.LifecycleTransformer

import java.util.ArrayList

import mvp.contract.AssistantContract

@Route(path = "/wt/mzt_assistant")
class MZTAssistantActivity : CommonActivity<AssistantMsgPresenter>(), AssistantContract.View2 {

    /**
     * Both callbacks only call one method on the layout they receive and never ask the presenter
     * for data.
     */
    class RefreshListener : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            refreshLayout.finishRefresh()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Reloads the placeholder image each time the placeholder is shown. Hiding uses GONE, so the
     * hidden placeholder takes no layout space.
     */
    private fun setEmptyViewVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<LinearLayout>(R.id.wt_act_mzt_assistant_result_null).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wt_act_mzt_assistant_result_null_img).run {
                loadCenterCropResource(R.mipmap.wt_msg_result_null)
            }
        } else {
            findViewById<LinearLayout>(R.id.wt_act_mzt_assistant_result_null).visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.wt_activity_mzt_assistant

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_mzt_assistant_title).run {
            setTitleText("门诊通助理")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        }

        findViewById<SmartRefreshLayout>(R.id.wt_act_mzt_assistant_refresh).run {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(RefreshListener())
        }

        findViewById<RecyclerView>(R.id.wt_act_mzt_assistant_recycler).run {
            layoutManager = LinearLayoutManager(this@MZTAssistantActivity)
            adapter = MZTAssistantAdapter()
        }

        setEmptyViewVisible(false)
    }

    override fun initData() {
        // Falls back to the same fixed title as initView when the caller passes no "title" extra.
        val title = intent.getStringExtra("title") ?: "门诊通助理"
        findViewById<TitleTextBarView>(R.id.wt_act_mzt_assistant_title).run {
            setTitleText(title)
        }

        // Both safe calls are skipped when presenter is null, and then nothing is loaded.
        presenter?.loadAssistantMessages()
        presenter?.markMessagesRead()
    }

    override fun createPresenter(): AssistantMsgPresenter? {
        return AssistantMsgPresenter(this)
    }

    override fun onAssistantMessagesLoaded(success: Boolean, result: ArrayList<AssistantMsgBean>?) {
        // The placeholder follows the result even when the load failed, so a failure with no
        // result still shows it.
        val isEmpty = result == null || result.isEmpty()
        setEmptyViewVisible(isEmpty)
        // On failure the list keeps whatever it showed before.
        if (!success) return

        findViewById<RecyclerView>(R.id.wt_act_mzt_assistant_recycler).run {
            (adapter as MZTAssistantAdapter).setData(result)
            result?.let {
                // Jumps to the newest item; for example, with 5 messages it scrolls to position 4.
                scrollToPosition(it.size - 1)
            }
        }
    }

    /**
     * Gives the presenter a transformer from bindToLifecycle, which ends its Rx streams at the
     * matching lifecycle event of this activity.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }
}
