/*
 * Provides the screen for creating or editing a product category. initData reads an optional id,
 * name and description from the launching intent and prefills the form. The save button checks the
 * name and passes id, name and description to the presenter. The presenter replies through
 * onAddSuccess or onUpdateSuccess, which shows a toast, posts a ProductCategoryCRUDEvent (0 for
 * add, 1 for update) and closes the screen.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import com.taltevan.common.CommonActivity
import com.taltevan.common.utils.showActivityToast
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.event.ProductCategoryCRUDEvent
import com.taltevan.working.mvp.presenter.ProductNewCategoryPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.ProductCategoryContract
import org.greenrobot.eventbus.EventBus

class ProductNewCategoryActivity : CommonActivity<ProductNewCategoryPresenter>(), ProductCategoryContract.View {
    /**
     * NEW_CATEGORY_ID is the default initData uses when the intent carries no id, and saveCategory
     * receives the value unchanged.
     */
    private var categoryId: Int = ProductNewCategoryPresenter.NEW_CATEGORY_ID

    override fun onCustomSetup() {}

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_product_new_category
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_pnc_title_bar).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })

        findViewById<TextView>(R.id.wt_act_new_product_category_save_btn).setOnClickListener { _ ->
            if (!ClickThrottle.isFastClick()) {
                val name = findViewById<EditText>(R.id.wt_act_new_product_category_name).text.toString().trim()
                val describe = findViewById<EditText>(R.id.wt_act_new_product_category_des).text.toString().trim()

                // Only the name is required, and the trimmed description may be empty. A name made
                // only of spaces trims to empty and is rejected here.
                if (name.isEmpty()) {
                    ToastUtils3.show("请填写分类名称")
                    return@setOnClickListener
                }

                presenter?.saveCategory(categoryId, name, describe)
            }
        }
    }

    override fun initData() {
        categoryId = intent.getIntExtra("categoryId", ProductNewCategoryPresenter.NEW_CATEGORY_ID)
        val name = intent.getStringExtra("categoryName") ?: ""

        // The title is chosen by whether the name extra is blank, not by categoryId.
        if (name.isBlank()) {
            findViewById<TitleTextBarView>(R.id.wt_act_pnc_title_bar).setTitleText("新建分类")
        } else {
            findViewById<TitleTextBarView>(R.id.wt_act_pnc_title_bar).setTitleText("编辑分类")
        }

        findViewById<EditText>(R.id.wt_act_new_product_category_name).setText(name)
        findViewById<EditText>(R.id.wt_act_new_product_category_name).setSelection(name.length)
        initDescription(intent.getStringExtra("describe") ?: "")
    }

    override fun onPause() {
        ScreenUtils.hideKeyboard(findViewById<EditText>(R.id.wt_act_new_product_category_des))
        super.onPause()
    }

    private fun initDescription(desc: String) {
        // The watcher is attached before setText so the prefilled text already updates the
        // counter, e.g. a 12-character description shows "12/100". The counter only displays the
        // length and does not limit it.
        findViewById<EditText>(R.id.wt_act_new_product_category_des).addTextChangedListener(object: TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                val content = findViewById<EditText>(R.id.wt_act_new_product_category_des).text.toString()
                findViewById<TextView>(R.id.wt_act_new_product_category_des_num).setText("${content.length}/100")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.wt_act_new_product_category_des).setText(desc)
        findViewById<EditText>(R.id.wt_act_new_product_category_des).setSelection(desc.length)
    }

    /**
     * When data is false nothing happens, so the screen stays open with no message.
     */
    override fun onAddSuccess(data: Boolean) {
        if (data) {
            showActivityToast("分类添加成功")
            EventBus.getDefault().post(ProductCategoryCRUDEvent(0))
            finish()
        }
    }

    override fun onUpdateSuccess(data: Boolean) {
        if (data) {
            showActivityToast("分类修改成功")
            EventBus.getDefault().post(ProductCategoryCRUDEvent(1))
            finish()
        }
    }

    /**
     * Hands the presenter a transformer from bindToLifecycle so its Rx streams follow this
     * activity's lifecycle.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun createPresenter(): ProductNewCategoryPresenter {
        return ProductNewCategoryPresenter(this)
    }
}
