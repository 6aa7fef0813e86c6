/*
 * Shows one type of order as a pull-to-refresh, paged list and opens an order's details when a row
 * is tapped. `initData` reads the type from the arguments and starts an automatic refresh. Refresh
 * and load-more call the presenter, which reports back through `onOrdersLoaded`. That callback
 * stops the matching spinner, passes the rows to the adapter and shows or hides the empty view.
 * The adapter and the row holders all read the fragment-owned `mList` by index, so `refreshData`
 * is the only place that changes the rows.
 */
package com.taltevan.working.mvp.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.DensityUtils
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.widgets.CircleImageView
import com.taltevan.working.R
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderListBean
import com.taltevan.working.event.OrderListEvent
import com.taltevan.working.mvp.presenter.OrderListPresenter
import com.taltevan.working.mvp.ui.activity.OrderDetailsActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.OrderListContract
import kotlinx.android.synthetic.main.wt_fragment_order_manager.*
import kotlinx.android.synthetic.main.wt_fragment_order_manager.view.*
import kotlinx.android.synthetic.main.wt_holder_order_manager_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 订单列表页
 */
class OrderManagerFragment : CommonFragment<OrderListPresenter>(), OrderListContract.OrderListView {

    /**
     * Stays null when the arguments carry no "type". Both refresh callbacks check it, so in that
     * case nothing is ever requested.
     */
    private var mType: Int? = null
    //刷新次数
    private var mRefreshCount = 0;
    //数据列表
    private val mList = mutableListOf<OrderBean>()

    override fun getLayoutId(): Int {
        return R.layout.wt_fragment_order_manager
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): OrderListPresenter? {
        return OrderListPresenter(this)
    }

    override fun initView(view: View) {
        view.run {
            // Hidden until the first successful result decides whether the list is empty.
            wt_fragment_order_manager_null_view.visibility = View.GONE
            // A refresh asks for data with isMore false, which makes the adapter clear the list. A
            // load-more passes true, which appends.
            wt_fragment_order_manager_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mType?.let {
                        presenter?.loadOrderList(it, false)
                    }
                    if (mRefreshCount > 1) {
                        EventBus.getDefault().post(OrderListEvent());
                    }
                    mRefreshCount++;
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mType?.let {
                        presenter?.loadOrderList(it, true)
                    }
                }

            })
            wt_fragment_order_manager_recycler.run {
                layoutManager = LinearLayoutManager(context)
                adapter = OrderListAdapter()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no arguments this returns early, so no automatic refresh runs and the list stays
        // empty.
        val type = arguments?.getInt("type") ?: return
        mType = type
        // Fires `onRefresh` as if the user had pulled, which gives the first page.
        wt_fragment_order_manager_refresh.autoRefresh()
    }

    override fun showOrderList(success: Boolean, isMore: Boolean, bean: ListResBean<OrderListBean>?) {
    }

    override fun onOrdersLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderBean>?) {
        //结束刷新
        if (isMore) {
            wt_fragment_order_manager_refresh.finishLoadMore()
        } else {
            wt_fragment_order_manager_refresh.finishRefresh()
        }
        if (!success) {
            return
        }
        (wt_fragment_order_manager_recycler.adapter as OrderListAdapter)
            .refreshData(isMore, bean?.rows)
        // A null bean or a null flag counts as the last page, so the footer switches to its
        // no-more-data state.
        if (bean?.isHaveMore == true) {
            wt_fragment_order_manager_refresh.setNoMoreData(false)
        } else {
            wt_fragment_order_manager_refresh.finishLoadMoreWithNoMoreData()
        }
        if (mList.isEmpty()) {
            wt_fragment_order_manager_null_view.visibility = View.VISIBLE
        } else {
            wt_fragment_order_manager_null_view.visibility = View.GONE
        }
    }

    inner class OrderListAdapter : RecyclerView.Adapter<OrderItemView>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemView {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_order_manager_item, parent, false)
            return OrderItemView(view)
        }

        override fun onBindViewHolder(holder: OrderItemView, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        /**
         * With isMore false and a null list, the rows are cleared and nothing is added. The empty
         * view then appears.
         */
        fun refreshData(isMore: Boolean, list: List<OrderBean>?) {
            if (!isMore) {
                mList.clear()
            }
            list?.let {
                mList.addAll(it)
            }
            notifyDataSetChanged()
        }
    }

    inner class OrderItemView(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // Reads `mPosition` as set by the latest `bind`, because a recycled holder serves
            // different rows. The click is dropped when `ClickThrottle.getLastClickTime()` returns
            // true.
            view.setOnClickListener {
                if (ClickThrottle.getLastClickTime()) {
                    return@setOnClickListener
                }
                // An order without an id cannot be opened, so the tap is ignored.
                if (mList[mPosition].id.isNullOrBlank()) {
                    return@setOnClickListener
                }
                view.context.startActivity<OrderDetailsActivity>("order_id" to mList[mPosition].id)
            }
        }

        private val mImgHead: CircleImageView by lazy { view.wt_holder_order_manager_item_img_head }
        private val mTvPatientName: TextView by lazy { view.wt_holder_order_manager_item_tv_patient_name }
        private val mImgPic: ImageView by lazy { view.wt_holder_order_manager_item_img_pic }
        private val mTvName: TextView by lazy { view.wt_holder_order_manager_item_tv_name }
        private val mTvPrice: TextView by lazy { view.wt_holder_order_manager_item_tv_price }
        private val mTvCount: TextView by lazy { view.wt_holder_order_manager_item_tv_count }
        private val mTvTime: TextView by lazy { view.wt_holder_order_manager_item_tv_time }
        private val mTvStatus: TextView by lazy { view.wt_holder_order_manager_item_tv_status }
        // The layout's own status colours, used when an order's colour string cannot be parsed.
        private val mStatusDefaultColors = view.wt_holder_order_manager_item_tv_status.textColors

        /**
         * Written on every bind so the click listener, which is set only once in `init`, targets
         * the current row.
         */
        private var mPosition = 0

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            mPosition = position
            val bean = mList[position]
            mImgHead.loadCircleImage(bean.patientAvatar, R.mipmap.common_head_def_ic, true)
            mTvPatientName.text = bean.patientName
            mImgPic.loadTransformedWithFallback(
                bean.productPic,
                DensityUtils.dpToPx(5.0f),
                null,
                true
            )
            mTvName.text = bean.productName
            mTvPrice.text = "单价：${bean.price}"
            mTvCount.text = "数量：${bean.count}"
            mTvTime.text = "下单时间：${bean.createTimeStr}"
            mTvStatus.text = bean.orderStatus
            // `Color.parseColor` needs a colour string such as "#FF0000". It throws
            // `IllegalArgumentException` for anything it cannot parse, and the layout's colour is used then.
            val statusColor = runCatching { Color.parseColor(bean.orderStatusColor) }.getOrNull()
            if (statusColor != null) {
                mTvStatus.setTextColor(statusColor)
            } else {
                mTvStatus.setTextColor(mStatusDefaultColors)
            }
        }
    }

    companion object {

        /**
         * @param type 订单类型
         */
        fun newInstance(type: Int) = OrderManagerFragment().apply {
            // The "type" key must match the one `initData` reads, or the fragment never loads.
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
