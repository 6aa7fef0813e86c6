/*
 * Loads the item list from an ItemRepository, held as an ItemApi, and forwards it to the view with
 * a success flag. The repository exists only from onAttach to onDetach, so the safe call skips any
 * loadItems made before or after that window.
 */
package com.calnero.mzt.mvp.presenter

import basemodule.BasePresenter2
import callback.ItemListContract
import com.taltevan.base.net.ApiException2
import com.calnero.mzt.entity.ItemBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.item.api.ItemApi
import app.item.api.ItemRepository
import java.util.ArrayList

class ItemListPresenter(iView: ItemListContract.View) : BasePresenter2<ItemListContract.View>(iView), ItemListContract.Presenter {

    private var model: ItemApi? = null

    override fun onAttach() {
        model = ItemRepository()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadItems() {
        model?.getItemList2()?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<ItemBean>>() {
                override fun onSuccess(list: ArrayList<ItemBean>?) {
                    view?.showItemList(true, list)
                }

                override fun onError(e: ApiException2) {
                    // Errors reach the view as false with a null list, and the ApiException2
                    // itself is not passed on.
                    view?.showItemList(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

}
