/*
 * Shows a card volume total with a paged list of records, backed by SoundCountPresenter. Loading
 * starts in initData. The refresh layout then asks for the first page on pull-down and the next
 * page on pull-up. Each result comes back through showSoundCount with the same isMore flag that
 * was used to ask. That method stops the matching refresh indicator, updates the total, and either
 * replaces or extends the adapter's rows. The adapter is a lazily built field shared by initView,
 * which attaches it, and showSoundCount, which feeds it.
 */
package com.calnero.mzt.mvp.ui.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.DensityUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.SoundBean
import com.taltevan.common.widgets.TitleTextBarView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.SoundCountPresenter
import com.calnero.mzt.mvp.ui.adapter.SoundCountAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import app.callback.SoundCountContracts
import kotlinx.android.synthetic.main.activity_sound_count.*

/**
 * 功能：卡音量查询
 */
@Route(path = "/app/query_sound_count")
class SoundCountActivity :
        CommonActivity<SoundCountPresenter>(),
        SoundCountContracts.View {

    // Created on first access, which happens in initView when it is attached to sound_list. It
    // starts with an empty list.
    private val soundCountAdapter: SoundCountAdapter by lazy { SoundCountAdapter(ArrayList()) }

    override fun initData() {
        // Asks for the first page (isMore = false), so the result replaces the adapter's data
        // rather than appending to it.
        presenter?.loadData(false)
    }

    override fun createPresenter(): SoundCountPresenter? = SoundCountPresenter(this)

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onCustomSetup() {
    }


    override fun getLayoutId(): Int = R.layout.activity_sound_count

    override fun initView() {
        sound_count_title
            .setTitleText(resources.getString(R.string.mzt_app_query_sound_count))
            .setTitleTextSize(DensityUtils.pxToSp(resources.getDimension(R.dimen.sp16)))
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        // Pull-down passes false and pull-up passes true. showSoundCount uses the same flag to
        // choose which indicator to stop and whether to replace or append rows.
        smartRefresh_sound.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter?.loadData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.loadData(true)
            }
        })



        sound_list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = soundCountAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Adds a dp14 gap below every row, the last one included.
                    outRect.bottom = resources.getDimension(R.dimen.dp14).toInt()
                }
            })
        }
    }

    override fun showSoundCount(success: Boolean, isMore: Boolean, bean: SoundBean?) {

        smartRefresh_sound.run {
            // Stops the indicator before the success check, so a failed load does not leave the
            // spinner running.
            if (isMore)
                finishLoadMore()
            else
                finishRefresh()
        }

        if (!success)
            return

        bean?.apply {
            // The total is updated on every successful response, paged ones included.
            sound_count.text = remainCardTotal.toString()
            // A null list leaves the current rows as they are. With 10 rows shown, a load-more
            // page of 5 gives 15 rows, while a refresh with 5 rows leaves exactly 5.
            list?.let { dataList ->
                if (isMore)
                    soundCountAdapter.addData(dataList)
                else
                    soundCountAdapter.replaceData(dataList)
            }
        }
    }
}
