/*
 * Adds a presenter to BaseActivity. The presenter is created and attached before super.onCreate,
 * so initView and setListener can already use it, and it is detached before super.onDestroy.
 * Subclasses must implement V, because this is cast to V.
 */
package com.calnero.basemodule.ui.base;

import android.os.Bundle;

import java.util.Objects;

import mvp.BasePresenter;
import mvp.BaseView;

public abstract class BaseMVPActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {

    public P presenter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        presenter = createPresenter();
        Objects.requireNonNull(presenter, "presenter can not be null");
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * 创建presenter
     */
    public abstract P createPresenter();

}
