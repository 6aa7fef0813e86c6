/*
 * Shows one message type in a pull-to-refresh list backed by MyMsgPresenter. The refresh layout's
 * two callbacks ask the presenter for messages, and the presenter answers through
 * showMessageList, which fills SystemMessageAdapter and toggles the empty view. Opening a
 * message and marking all as read also round-trip through the presenter and come back as
 * onMessageRead and onAllRead. Each callback looks its views up again from the fragment's
 * root view, and the !! means it throws if that view is gone.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.CommonFragment
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.working.entity.MyMsgBean
import com.taltevan.working.entity.res.MyMsgListRes
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.MyMsgPresenter
import com.calnero.mzt.mvp.ui.adapter.SystemMessageAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.MyMsgContract
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class NewsTypeFragment() : CommonFragment<MyMsgPresenter>(), MyMsgContract.View {

    constructor(messageType: Int) : this() {
        arguments = Bundle().apply { putInt("type", messageType) }
    }

    /**
     * messageType is passed unchanged to every loadMessages and markAllRead call, so one instance
     * only ever lists one type. It is kept in the arguments, so a page that the system recreates
     * lists the same type.
     */
    val messageType: Int
        get() = requireArguments().getInt("type")

    /**
     * Null until initView runs, which is why every use goes through ?.
     */
    var emptyLayout: LinearLayout? = null

    var emptyImage: ImageView? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun onCustomSetup() {

    }

    override fun createPresenter(): MyMsgPresenter? {
        return MyMsgPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_type_msg
    }

    override fun initView(view: View) {
        view.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    // Passes false to loadMessages, while onLoadMore below passes true; the two
                    // callbacks differ only in that flag.
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        presenter?.loadMessages(messageType, false)
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        presenter?.loadMessages(messageType, true)
                    }
                })

        view.findViewById<RecyclerView>(R.id.type_msg_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            // A click on an item goes to readMessage, not to opening it.
            adapter = SystemMessageAdapter(object : SystemMessageAdapter.ItemClickListener {
                override fun onItemClick(bean: MyMsgBean) {
                    presenter?.readMessage(bean)
                }
            })
        }

        emptyLayout = view.findViewById(R.id.type_msg_result_null)
        emptyImage = view.findViewById(R.id.type_msg_result_null_img)
        // Starts hidden; only a first-page load reporting a total of 0 shows it.
        showEmptyState(false)
    }

    override fun initData(bundle: Bundle?) {
        view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.autoRefresh()
    }

    override fun showMessageList(isSuccess: Boolean, isLoadMore: Boolean, messages: MyMsgListRes?) {
        // close the load-more or the refresh state of the layout
        if (isLoadMore) {
            view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.finishLoadMore()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.finishRefresh()
            // A null response gives null == 0, which is false, so a failed first load hides the
            // empty view rather than showing it.
            showEmptyState(messages?.total == 0)
        }

        // With no response the adapter keeps its current rows.
        if (messages == null) {
            view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.finishLoadMoreWithNoMoreData()
            return
        }

        val adapter = view?.findViewById<RecyclerView>(R.id.type_msg_recycler)!!.adapter as SystemMessageAdapter
        // isLoadMore lets the adapter tell appending a page from replacing the list.
        adapter.setData(isLoadMore, messages.rows)

        // isHaveMore alone picks between the two layout calls, whatever the size of rows.
        if (messages.isHaveMore) {
            view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.setNoMoreData(false)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.type_msg_refresh)!!.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onMessageRead(result: Boolean, bean: MyMsgBean) {
        // The jump happens even when result is false; only the adapter update depends on it.
        context?.let {
            bean.jumpActivity(it)
        }

        if (result) {
            val adapter = view?.findViewById<RecyclerView>(R.id.type_msg_recycler)!!.adapter as SystemMessageAdapter
            adapter.updateItem(bean)
        }
    }

    /**
     * A false result leaves the list as it is.
     */
    override fun onAllRead(result: Boolean) {
        if (result) {
            val adapter = view?.findViewById<RecyclerView>(R.id.type_msg_recycler)!!.adapter as SystemMessageAdapter
            adapter.markAllRead()
        }
    }

    private fun showEmptyState(show: Boolean) {
        if (show) {
            emptyLayout?.visibility = View.VISIBLE
            // The image is loaded again each time the empty state is shown.
            emptyImage?.loadCenterCropResource(R.mipmap.wt_msg_result_null)
        } else {
            emptyLayout?.visibility = View.GONE
        }
    }

    fun showMarkAllReadDialog() {
        // Only the confirm button does anything. markAllRead gets this fragment's messageType,
        // and its answer comes back through onAllRead.
        NormalCentreDialog.Factory.create(content = "您确定要全部设为已读消息么？", listener = object : NormalCentreDialog.Listener {
            override fun onDoneClick() {
                presenter?.markAllRead(messageType)
            }
        }).show(childFragmentManager, "all_read")
    }
}
