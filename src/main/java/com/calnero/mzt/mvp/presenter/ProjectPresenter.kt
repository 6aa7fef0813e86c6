/*
 * Loads paged item lists and submits feedback through ItemApi, then pushes each outcome back to
 * the attached view. The repository exists only between onAttach and onDetach, so calls made
 * outside that window do nothing because of the safe calls on model. Each request passes the
 * view's bindLifecycle() result into its chain. The view is cast to ProjectIView for items and to
 * ResultCallback for feedback, so it must implement both.
 */
package com.calnero.mzt.mvp.presenter

import app.callback.BaseCallback
import app.callback.ProjectIView
import app.callback.ProjectPresenterContract
import app.callback.ResultCallback
import app.item.api.ItemApi
import app.item.api.ItemRepository
import basemodule.BasePresenter2
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.ListResponse
import com.calnero.mzt.entity.ItemBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ProjectPresenter(iv: BaseCallback) : BasePresenter2<BaseCallback>(iv),
    ProjectPresenterContract {
    private var model: ItemApi? = null

    override fun onAttach() {
        model = ItemRepository()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * 项目列表
     */
    override fun loadItems(itemType: String, pageIndex: Int, pageSize: Int) {
        model?.getCenterList(itemType, pageIndex, pageSize)?.compose(getView()?.bindLifecycle())?.subscribe(object :
            BaseHttpObserver<ListResponse<ItemBean>>(true) {
            override fun onSuccess(response: ListResponse<ItemBean>?) {
                // A null body and a failed request both reach the view as null rows with a total
                // of 0, so the view gets exactly one callback per request.
                if (response != null) {
                    (getView() as ProjectIView).onItemsLoaded(response.getRows(), response.getTotal())
                } else {
                    (getView() as ProjectIView).onItemsLoaded(null, 0)
                }
            }

            override fun onError(e: ApiException2) {
                (getView() as ProjectIView).onItemsLoaded(null, 0)
            }

            override fun onStart(d: Disposable) {
            }
        })
    }

    override fun submitFeedback(content: String?) {
        // A null content throws at the !! before any request is built. Success shows a fixed
        // thank-you message and failure passes an empty message.
        model?.feedback2(content!!)?.compose(getView()?.bindLifecycle())?.subscribe(object : BaseHttpObserver<EmptyDataRes>(true) {
            override fun onSuccess(res: EmptyDataRes?) {
                (getView() as ResultCallback).onResult(true, "感谢您的留言")
            }

            override fun onError(e: ApiException2) {
                (getView() as ResultCallback).onResult(false, "")
            }

            override fun onStart(d: Disposable) {

            }
        })
    }
}
