/*
 * Bottom sheet that lists the clinic's own product categories (loaded from the shop service when
 * it opens) and lets the user pick one. The category passed in, if any, is shown as the current
 * choice. Picking a row marks it; confirm hands the marked category to the listener and closes,
 * cancel closes without a choice. With no categories the confirm button only says so.
 */
package com.taltevan.working.mvp.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ToastUtils3
import app.product.WriteOffModelImpl
import com.taltevan.base.net.ApiException2
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R
import com.taltevan.working.entity.ProductCategory
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Bottom sheet that keeps the loaded categories and the marked id in fields, which CategoryAdapter
 * reads directly. The buttons are wired in initView before the load starts. A category passed in
 * only seeds the mark; it is not added to the list.
 */
class ProductCategoryDialog(
    private val category: ProductCategory?,
    private val listener: ProductCategoryListener?
) : BaseBottomDialog() {
    // Used by the system to recreate the fragment; the original listener is not available then.
    constructor() : this(null, null)

    interface ProductCategoryListener {
        // Called once, with the marked category, just before the dialog dismisses; never called on
        // cancel or when nothing valid is marked.
        fun onCategorySelected(category: ProductCategory)
    }

    /**
     * Cleared and refilled by each successful load; the adapter indexes into it, so any change is
     * followed by a notify.
     */
    private val categories = ArrayList<ProductCategory>()
    /**
     * The mark is kept by id, not by position, so it survives a reload. A preset id missing from
     * the loaded list marks nothing: preset 5 with loaded ids 1 and 2 makes the confirm lookup
     * null and shows the "please choose" toast.
     */
    private var selectedId: Int? = category?.id
    /**
     * Captured in onStart so onDestroyView can stop a load that is still running.
     */
    private var disposable: Disposable? = null
    /**
     * Set by onError and cleared by onSuccess. It only decides which toast the confirm button
     * shows.
     */
    private var loadFailed = false

    override fun getLayoutId(): Int = R.layout.wt_dialog_product_category

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no listener to pass the choice to, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun initView() {
        // Without a view nothing is wired and no load starts.
        val root = view ?: return
        val recycler = root.findViewById<RecyclerView>(R.id.wt_dialog_product_category_recycler)
        recycler.layoutManager = LinearLayoutManager(root.context)
        recycler.adapter = CategoryAdapter()
        root.findViewById<TextView>(R.id.wt_dialog_product_category_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.wt_dialog_product_category_ok).setOnClickListener {
            val chosen = categories.firstOrNull { it.id == selectedId }
            if (chosen == null) {
                // Toast precedence: a failed load first, then an empty list, then simply no pick.
                ToastUtils3.show(if (loadFailed) "商品分类加载失败，请稍后重试" else if (categories.isEmpty()) "暂无商品分类，请先新建分类" else "请选择商品分类")
                return@setOnClickListener
            }
            // After a recreation the listener is null, so the choice is dropped but the sheet
            // still closes.
            listener?.onCategorySelected(chosen)
            dismiss()
        }
        loadCategories()
    }

    private fun loadCategories() {
        WriteOffModelImpl().getProductCategoryRealList()
            .subscribe(object : BaseHttpObserver<List<ProductCategory>>() {
                override fun onStart(d: Disposable) {
                    disposable = d
                }

                // A null list is treated as empty; the list is replaced, not appended to, and the
                // empty view is shown only when nothing came back.
                override fun onSuccess(t: List<ProductCategory>?) {
                    loadFailed = false
                    categories.clear()
                    if (t != null) categories.addAll(t)
                    view?.findViewById<RecyclerView>(R.id.wt_dialog_product_category_recycler)
                        ?.adapter?.notifyDataSetChanged()
                    view?.findViewById<View>(R.id.wt_dialog_product_category_empty)?.visibility =
                        if (categories.isEmpty()) View.VISIBLE else View.GONE
                }

                // The list is left as it was and the empty view is not shown; only the confirm
                // toast reflects the failure.
                override fun onError(exception: ApiException2) {
                    loadFailed = true
                }
            })
    }

    override fun onDestroyView() {
        // Disposing stops the observer from touching a view that is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    /**
     * Inner class so that its rows read categories and selectedId and can change the mark.
     */
    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.wt_holder_product_category_select_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(categories[position])
        }

        override fun getItemCount(): Int = categories.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val tvName: TextView = view.findViewById(R.id.wt_holder_pcs_name)
            private val ivCheck: ImageView = view.findViewById(R.id.wt_holder_pcs_check)

            init {
                view.setOnClickListener {
                    // adapterPosition is negative while the row is being laid out anew, so a tap
                    // in that window is ignored.
                    val position = adapterPosition
                    if (position < 0 || position >= categories.size) return@setOnClickListener
                    selectedId = categories[position].id
                    // A full refresh redraws both the previously marked row and the new one.
                    notifyDataSetChanged()
                }
            }

            fun bind(item: ProductCategory) {
                tvName.text = item.name ?: ""
                // With selectedId null, no row is shown as checked.
                val checked = item.id == selectedId
                tvName.setTextColor(if (checked) Color.parseColor("#3F93FF") else Color.parseColor("#333333"))
                ivCheck.setImageResource(if (checked) R.mipmap.wt_select_ic_1 else R.mipmap.wt_select_ic_0)
            }
        }
    }
}
