/*
 * Holds the products shown as cards in a RecyclerView and binds each card's text, tags, stock,
 * price and buttons from the product's flags. Page loads either replace or extend the shared list,
 * and single cards are refreshed or removed by matching id. Card buttons open confirmation,
 * category or share dialogs, and the user's final choice is passed to the owner's listener, which
 * does the actual work. Each holder keeps the position it was last bound to and reads the product
 * from the shared list when clicked. The owner sets canShelve and the listener before clicks
 * matter; clear() drops both the list and the listener.
 */
package com.taltevan.working.mvp.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import app.date.ClickThrottle
import app.route.WorkRoutes
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.dialog.OnlyTitleDialog
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.mvp.ui.activity.AddProductActivity
import com.taltevan.working.mvp.ui.dialog.ProductCategoryDialog
import com.taltevan.working.mvp.ui.dialog.ProductShareDialog
import java.math.BigDecimal

class PMListAdapter : RecyclerView.Adapter<PMListAdapter.PMItemView>() {

    /**
     * Shared by every holder, which indexes into it with its stored position.
     */
    private val products = mutableListOf<ProductBean>()


    /**
     * When more is false the list is replaced, otherwise rows are appended. For example, 10 items
     * plus more=false with 5 rows leaves 5. A null bean or null rows adds nothing but still clears
     * (when not more) and redraws everything.
     */
    fun updateProducts(more: Boolean, listResBean: ListResBean<ProductBean>?) {
        if (!more) {
            products.clear()
        }
        listResBean?.rows?.let { products.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Matches by id, so every entry with that id is rebound. The list itself is not changed, so
     * the rebind shows the bean already stored at that index.
     */
    fun refreshProduct(product: ProductBean) {
        products.forEachIndexed { index, productBean ->
            if (productBean.id == product.id) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Only the first match is removed, and the return exits right after the removal so iteration
     * never continues over the changed list. The range notify rebinds the cards after the gap so
     * their stored positions match their new indexes.
     */
    fun removeProduct(product: ProductBean) {
        products.forEachIndexed { index, productBean ->
            if (productBean.id == product.id) {
                products.removeAt(index)
                notifyItemRemoved(index)
                notifyItemRangeChanged(index, products.size)
                return
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PMItemView {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_product_item_view, parent, false)

        return PMItemView(itemView)
    }

    override fun onBindViewHolder(holder: PMItemView, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = products.size


    /**
     * Inner so that it can read the adapter's products, canShelve and listener.
     */
    inner class PMItemView(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Lazy lookups resolve on first use; the listeners set in init force the buttons to
         * resolve when the holder is built.
         */
        private val imgCover by lazy { view.findViewById<ImageView>(R.id.imgCover) }

        /*在商品卡片显示出商品可赚多少*/
        private val tvBuyProfit by lazy { view.findViewById<TextView>(R.id.tvBuyProfit) }

        /*在商品卡片显示出商品的购买限制*/
        private val tvBuyLimit by lazy { view.findViewById<TextView>(R.id.tvBuyLimit) }
        private val tvName by lazy { view.findViewById<TextView>(R.id.tvName) }
        private val tvNameTag by lazy { view.findViewById<TextView>(R.id.tvNameTag) }
        private val tvSales by lazy { view.findViewById<TextView>(R.id.tvSales) }
        private val tvStock by lazy { view.findViewById<TextView>(R.id.tvStock) }
        private val tvPrice by lazy { view.findViewById<TextView>(R.id.tvPrice) }
        private val tvPriceLine by lazy { view.findViewById<TextView>(R.id.tvPriceLine) }
        private val btnShelves by lazy { view.findViewById<TextView>(R.id.btnShelves) }
        private val btnModifyShare by lazy { view.findViewById<TextView>(R.id.btnModifyShare) }
        private val btnDelete by lazy { view.findViewById<TextView>(R.id.btnDelete) }
        /**
         * Set by bind and read when a click happens, so a click uses whatever product now sits at
         * this index.
         */
        private var position: Int = 0


        init {
            btnShelves.setOnClickListener {
                // A true result drops a click that comes too soon after the previous one.
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                val product = products[position]
                val isShelved = product.isShelved

                // An unshelved product with canShelve set goes through category picking first, and
                // the listener gets both the category and the product. All other cases get a
                // yes/no confirmation instead.
                if (!isShelved && canShelve) {
                    ProductCategoryDialog(null, object : ProductCategoryDialog.ProductCategoryListener {
                        override fun onCategorySelected(category: ProductCategory) {
                            listener?.onCategoryPicked(category, product)
                        }
                    }).show(
                        (btnShelves.context as AppCompatActivity).supportFragmentManager,
                        "shelves"
                    )
                } else {
                    val tip = if (isShelved) "下架" else "上架"
                    val onlyTitleDialogBuilder =
                        OnlyTitleDialog.newInstance("您确定${tip}此商品么?", object : OnlyTitleDialog.Listener {
                            override fun onDoneClick() {
                                // Passes the target state, the opposite of the state captured at
                                // click time; for example, shelved true sends false.
                                listener?.onShelveToggled(!isShelved, product)
                            }
                        })

                    onlyTitleDialogBuilder.setDoneText("确定")
                        .setCancelText("点错了")
                        .show(
                            (btnShelves.context as AppCompatActivity).supportFragmentManager,
                            "shelves"
                        )
                }
            }

            btnModifyShare.setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                AnalyticsEvents.trackMallManagementShareTap()
                val product = products[position]

                // Shelved products are shared, but only if firstCoverPic is non-null; otherwise the
                // elvis return ends the click with no dialog. Unshelved products open the edit
                // page by id.
                if (product.isShelved) {
                    ProductShareDialog(
                        product,
                        product.firstCoverPic ?: return@setOnClickListener,
                        AnalyticsConstants.PageName.mall_share
                    ).show(
                        (btnModifyShare.context as AppCompatActivity).supportFragmentManager,
                        "share"
                    )
                } else {
                    AddProductActivity.start(btnModifyShare.context, product.id)
                }
            }

            // Delete asks for confirmation before the listener is told.
            btnDelete.setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                val product = products[position]
                NormalCentreDialog.create(
                    null,
                    "您确定删除此商品么?",
                    object : NormalCentreDialog.Listener {
                        override fun onDoneClick() {
                            // The product is read when the button was pressed, not when the user
                            // confirms.
                            listener?.onDeleteConfirmed(product)
                        }
                    }
                ).setDoneText("确定")
                    .setCancelText("点错了")
                    .show((btnDelete.context as AppCompatActivity).supportFragmentManager, "del")
            }

            view.setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                // The !! throws if the product has no id.
                WorkRoutes.openProductInfo(products[position].id!!, -1)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            this.position = position

            tvBuyProfit.visibility = View.GONE
            tvBuyLimit.visibility = View.GONE

            val product = products[position]

            imgCover.loadCenterCropWithPlaceholder(
                product.firstCoverPic,
                R.drawable.common_shape_placeholder_bg,
                true
            )

            // System products get the distribution tag. Profit is shown only when commission is
            // non-null and above zero, so a commission of 0 stays hidden.
            if (product.isSysProduct) {
                /*在商品卡片显示出商品可赚多少*/
                if (product.commission != null && product.commission!! > BigDecimal.ZERO) {
                    tvBuyProfit.text = "可赚${product.commission}元"
                    tvBuyProfit.visibility = View.VISIBLE
                }

                tvNameTag.text = "分销"
                tvNameTag.setBackgroundResource(R.drawable.wt_product_sale_type_bg_0)
            } else {
                tvNameTag.text = "自营"
                tvNameTag.setBackgroundResource(R.drawable.wt_product_sale_type_bg_1)
            }

            /*在商品卡片显示出商品的购买限制*/
            if (product.isLimitationCount) {
                tvBuyLimit.visibility = View.VISIBLE
                tvBuyLimit.text = "每人限购 ${product.purchaseLimitationCount} 件"
            }

            tvName.text = "　　 ${product.name} ${product.productSpec ?: ""}"
            tvSales.text = "销量：${product.saleCount}"

            // A null stock means unlimited. A positive count is shown in grey, and zero or
            // negative shows as out of stock in orange.
            if (product.stockCount == null) {
                tvStock.setTextColor(Color.parseColor("#4E5257"))
                tvStock.text = "库存无限"
            } else {
                if (product.stockCount!! > 0) {
                    tvStock.setTextColor(Color.parseColor("#4E5257"))
                    tvStock.text = "库存：${product.stockCount}"
                } else {
                    tvStock.setTextColor(Color.parseColor("#FF9600"))
                    tvStock.text = "暂无库存"
                }
            }

            tvPrice.text = "${product.price}"

            // The cross price is drawn struck through. Setting flags replaces any paint flags the
            // view already had with just these two.
            if (product.crossPrice == null) {
                tvPriceLine.visibility = View.GONE
            } else {
                tvPriceLine.visibility = View.VISIBLE
                tvPriceLine.text = "¥${product.crossPrice}"
                tvPriceLine.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

            // Shelved cards show share and hide delete. Unshelved self-run cards show edit and
            // delete, while unshelved system products hide both. INVISIBLE keeps each button's
            // space in the layout.
            if (product.isShelved) {
                btnShelves.text = "下架"
                btnDelete.visibility = View.INVISIBLE
                btnModifyShare.visibility = View.VISIBLE
                btnModifyShare.text = "分享"
            } else {
                btnShelves.text = "上架"
                btnModifyShare.text = "修改"

                if (product.isSysProduct) {
                    btnModifyShare.visibility = View.INVISIBLE
                    btnDelete.visibility = View.INVISIBLE
                } else {
                    btnModifyShare.visibility = View.VISIBLE
                    btnDelete.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * False by default, so shelving goes straight to the confirmation dialog until the owner
     * enables category picking.
     */
    private var canShelve = false

    fun setCanShelve(canShelve: Boolean) {
        this.canShelve = canShelve
    }

    fun setOnPMListAdapterListener(listener: OnProductActionListener) {
        this.listener = listener
    }

    fun isListEmpty(): Boolean {
        return products.isEmpty()
    }

    /**
     * No notify is sent, so an attached RecyclerView is not told that the list emptied. Later
     * clicks find no listener.
     */
    fun clear() {
        this.listener = null
        products.clear()
    }

    private var listener: OnProductActionListener? = null

    /**
     * onShelveToggled receives the target shelf state, and each callback receives the product read
     * from the list.
     */
    interface OnProductActionListener {
        fun onShelveToggled(isShelve: Boolean, product: ProductBean)
        fun onDeleteConfirmed(product: ProductBean)
        fun onCategoryPicked(category: ProductCategory, product: ProductBean)
    }
}
