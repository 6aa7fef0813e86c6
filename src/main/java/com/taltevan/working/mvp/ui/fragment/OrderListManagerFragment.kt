/*
 * Shows a paged, pull-to-refresh list of orders of one type, each order drawn as a header row, one
 * row per product and a totals row. newInstance stores the type in the arguments, and initData
 * copies it into mType. The refresh and load-more callbacks then ask the presenter for the list,
 * passing an isMore flag. The presenter answers through showOrderList, which replaces or appends
 * to wList, the flat list shared with the inner adapter, and shows or hides the empty view. The
 * adapter picks a row layout from the class of each wList entry, and tapping any row opens
 * OrderListDetailsActivity with that order's id and status.
 */
package com.taltevan.working.mvp.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.taltevan.working.entity.OrderHeadInfo2
import com.taltevan.working.entity.OrderListBean
import com.taltevan.working.entity.OrderListBeanHelper
import com.taltevan.working.entity.OrderPayInfo2
import com.taltevan.working.entity.ShopInfo2
import com.taltevan.working.event.OrderListEvent
import com.taltevan.working.mvp.presenter.OrderListPresenter
import com.taltevan.working.mvp.ui.activity.OrderListDetailsActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.OrderListContract.OrderListView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class OrderListManagerFragment : CommonFragment<OrderListPresenter>(), OrderListView {

    /**
     * Order type from the "type" argument. It stays null if the fragment has no arguments, and
     * then neither refresh nor load-more sends a request.
     */
    private var mType: Int? = null
    /**
     * Counts refresh callbacks so that the first two refreshes post no OrderListEvent.
     */
    private var mRefreshCount = 0

    companion object {
        /**
         * Puts the order type into the arguments under "type", the key initData reads back.
         */
        fun newInstance(type: Int): OrderListManagerFragment {
            val fragment = OrderListManagerFragment()
            val bundle: Bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_fragment_order_manager;
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle();
    }

    override fun createPresenter(): OrderListPresenter? {
        return OrderListPresenter(this);
    }

    override fun initView(view: View) {

        // The empty view starts hidden. Only showOrderList shows it, once a successful response
        // leaves wList empty.
        view.findViewById<LinearLayout>(R.id.wt_fragment_order_manager_null_view).visibility = View.GONE;
        // The isMore flag sent here tells the presenter whether the page replaces the list
        // (refresh) or is appended (load more). showOrderList gets the same flag back.
        view.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mType?.let {
                    presenter?.getOrderList(it, false)
                }
                // With mRefreshCount at 0 or 1 nothing is posted. From the third refresh on (count
                // 2, 3, ...) an OrderListEvent goes out on the default EventBus before the counter
                // grows.
                if (mRefreshCount > 1) EventBus.getDefault().post(OrderListEvent())
                mRefreshCount++
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mType?.let {
                    presenter?.getOrderList(it, true)
                }
            }
        });

        // The adapter reads and writes the fragment's wList directly, so no list is handed to it
        // here.
        view.findViewById<RecyclerView>(R.id.wt_fragment_order_manager_recycler).let {
            it.layoutManager = LinearLayoutManager(it.context);
            it.adapter = OrderListAdapter();
        }


    }

    /**
     * Left empty, because order lists arrive through showOrderList instead.
     */
    override fun onOrdersLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderBean>?) {

    }

    /**
     * Receives the result of a getOrderList request. isMore picks which refresh-layout call runs,
     * and that call is made before the success check, so it runs even when loading failed.
     */
    override fun showOrderList(success: Boolean, isMore: Boolean, bean: ListResBean<OrderListBean>?) {
        if (isMore) view?.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh)!!.finishLoadMore()
        else view?.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh)!!.finishRefresh()
        // On failure, wList, the more-data state and the empty view keep their previous values.
        if (!success) return
        // OrderListBeanHelper converts the rows into the mixed list the adapter switches on. A
        // refresh clears wList before adding; a load more appends.
        view?.findViewById<RecyclerView>(R.id.wt_fragment_order_manager_recycler)?.adapter.let {
            (it as OrderListAdapter).updateList(isMore, OrderListBeanHelper.orderDataHandle(bean?.rows) as MutableList<Any>)
        }
        // isHaveMore decides which of the two refresh-layout calls is made, and a null bean is
        // treated the same as no more data.
        if (bean?.isHaveMore == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh)!!.setNoMoreData(false)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh)!!.finishLoadMoreWithNoMoreData()
        }
        // Checked after updateList, so the empty view matches the list just shown.
        if (wList.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.wt_fragment_order_manager_null_view)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.wt_fragment_order_manager_null_view)!!.visibility = View.GONE
        }
    }

    override fun initData(bundle: Bundle?) {
        // getInt gives 0 when the arguments exist but lack the key, so only null arguments leave
        // mType unset.
        val type = arguments?.getInt("type")
        type?.let {
            mType = it
            view?.findViewById<SmartRefreshLayout>(R.id.wt_fragment_order_manager_refresh)!!.autoRefresh()
        }
    }

    override fun onCustomSetup() {

    }

    /**
     * Flat list of OrderHeadInfo2, ShopInfo2 and OrderPayInfo2 entries shared by the fragment and
     * its adapter. Each adapter position maps straight to one entry.
     */
    private val wList: MutableList<Any> = mutableListOf();

    inner class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type ids. getItemViewType maps each entry class to one id, and onCreateViewHolder
         * maps each id to one layout.
         */
        private var itemHeader = 0
        private val itemContent = 1
        private val itemFooter = 2

        /**
         * Changes the shared list and redraws every row with notifyDataSetChanged, since a refresh
         * can change every position.
         */
        fun updateList(isMore: Boolean, list: MutableList<Any>) {
            if (!isMore) {
                wList.clear()
            }
            wList.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = wList.size

        /**
         * An entry of any other class is given the header type and is therefore bound by
         * OrderItemView.
         */
        override fun getItemViewType(position: Int): Int {
            return when (wList[position]) {
                is OrderHeadInfo2 -> itemHeader
                is ShopInfo2 -> itemContent
                is OrderPayInfo2 -> itemFooter
                else -> itemHeader
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is OrderItemView -> {
                    holder.bindData(position)
                }
                is OrderShopItemView -> {
                    holder.bindData(position)
                }
                is OrderBottomItemViewHolder -> {
                    holder.bindData(position)
                }
            }
        }

        /**
         * The header layout shows the patient and status, the content layout one product, and the
         * footer layout the order totals. Any unknown type falls back to the header layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == itemHeader) {
                return OrderItemView(LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_order_manager_item_client, parent, false));
            }

            if (viewType == itemContent) {
                return OrderShopItemView(LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_order_manager_item_shop, parent, false));
            }

            if (viewType == itemFooter) {
                return OrderBottomItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_order_manager_item_total, parent, false));
            }

            return OrderItemView(LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_order_manager_item_client, parent, false));
        }

        /**
         * Header row of an order: patient avatar, name, order time and a status text tinted with
         * the order's own color.
         */
        inner class OrderItemView(view: View) : RecyclerView.ViewHolder(view) {
            private val imgHead by lazy { view.findViewById<CircleImageView>(R.id.wt_holder_order_manager_item_head) }
            private val tvPatientName by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_item_name) }
            private val tvTime by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_item_time) }
            private val tvStatus by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_item_status) }
            // The layout's own status colours, used when an order's colour string cannot be parsed.
            private val statusDefaultColors = tvStatus.textColors
            private var order: OrderHeadInfo2? = null

            init {
                view.setOnClickListener {
                    onItemClick(this, view, it)
                }
            }

            /**
             * A click is dropped when ClickThrottle.getLastClickTime() returns true or when the
             * bound order's id is null or blank. Otherwise the details screen gets "order_id" and
             * "order_status" as extras.
             */
            private fun onItemClick(holder: OrderItemView, itemView: View, v: View) {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                // order is set in bindData before the row is on screen, so it holds the entry for
                // the row's current position.
                if (holder.order!!.orderId.isNullOrBlank()) {
                    return
                }

                itemView.context.startActivity<OrderListDetailsActivity>(
                    "order_id" to holder.order!!.orderId,
                    "order_status" to holder.order!!.status
                );
            }


            @SuppressLint("SetTextI18n")
            fun bindData(position: Int) {
                // Holders are reused, so the entry is read again from wList on each bind and kept
                // for the click handler.
                order = wList[position] as OrderHeadInfo2
                imgHead.loadCircleImage(order!!.patientAvatar, R.mipmap.common_head_def_ic, true);
                tvPatientName.text = order!!.patientName;
                // The hardcoded label prefix "下单时间：" (order time) is why the lint warning is
                // suppressed.
                tvTime.text = "下单时间：" + order!!.createTimeStr
                tvStatus.text = order!!.orderStatus
                // orderStatusColor must be a string Color.parseColor accepts, such as "#FF8800".
                // Any other value makes it throw IllegalArgumentException, and the layout's colour
                // is used then.
                val statusColor = runCatching { Color.parseColor(order!!.orderStatusColor) }.getOrNull()
                if (statusColor != null) tvStatus.textColor = statusColor else tvStatus.setTextColor(statusDefaultColors)
            }
        }

        /**
         * One product line of an order. Tapping it opens the same details screen as the order's
         * header row.
         */
        inner class OrderShopItemView(view: View) : RecyclerView.ViewHolder(view) {
            private var shopItem: ShopInfo2? = null

            private val tvName by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_goods_name) }
            private val tvPrice by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_goods_price) }
            private val tvCount by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_goods_count) }
            private val imgPic by lazy { view.findViewById<ImageView>(R.id.wt_holder_order_manager_goods_pic) }

            init {
                view.setOnClickListener {
                    onItemClick(this, view, it)
                }
            }

            /**
             * Uses the same throttle and id checks as the header row, but with the order id and
             * status stored on the product entry.
             */
            private fun onItemClick(holder: OrderShopItemView, itemView: View, v: View) {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                if (holder.shopItem!!.orderId.isNullOrBlank()) {
                    return
                }
                itemView.context.startActivity<OrderListDetailsActivity>(
                    "order_id" to holder.shopItem!!.orderId,
                    "order_status" to holder.shopItem!!.status
                );
            }


            @SuppressLint("SetTextI18n")
            fun bindData(position: Int) {
                shopItem = wList[position] as ShopInfo2
                tvName.text = shopItem!!.productName;
                // Unit price and quantity are shown after the fixed labels "单价：" and "数量：".
                tvPrice.text = "单价：" + shopItem!!.price
                tvCount.text = "数量：" + shopItem!!.count
                // The 5dp value is converted to pixels with DensityUtils.dp2px before it is passed
                // to the image loader.
                imgPic.loadTransformedWithFallback(shopItem!!.productPic, DensityUtils.dp2px(5f), null, true)
            }
        }

        /**
         * Closing row of an order, with its item count and total amount. Like the other rows, it
         * opens the details screen when tapped.
         */
        inner class OrderBottomItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private var orderSubItems: OrderPayInfo2? = null

            private val tvTotalCount by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_total_count) }
            private val tvTotalPay by lazy { view.findViewById<TextView>(R.id.wt_holder_order_manager_total_pay) }

            init {
                view.setOnClickListener {
                    onItemClick(this, view, it)
                }
            }

            /**
             * Same throttle and id checks as the other rows, read from the OrderPayInfo2 entry
             * bound last.
             */
            private fun onItemClick(holder: OrderBottomItemViewHolder, itemView: View, v: View) {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                if (holder.orderSubItems!!.orderId.isNullOrBlank()) {
                    return
                }
                itemView.context.startActivity<OrderListDetailsActivity>(
                    "order_id" to holder.orderSubItems!!.orderId,
                    "order_status" to holder.orderSubItems!!.status
                );
            }


            @SuppressLint("SetTextI18n")
            fun bindData(position: Int) {
                orderSubItems = wList[position] as OrderPayInfo2
                // sumMoney is shown as its plain toString value, with no currency label or
                // formatting.
                tvTotalPay.text = orderSubItems!!.sumMoney.toString()
                // Builds the text "共N件": for example, a productCount of 3 gives "共3件" (3 items in
                // total).
                tvTotalCount.text = "共" + orderSubItems!!.productCount + "件"
            }
        }
    }
}
