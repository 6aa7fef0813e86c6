/*
 * Stand-in for the one-tap login SDK (com.mobile.auth.gatewayauth, "PNS"): the delegate of a custom
 * layout that the SDK puts on its login page. When the page builds the layout it calls
 * onViewCreated with the inflated root; findViewById then looks views up in that root.
 * In this stand-in the login page never opens (the service is unavailable), so onViewCreated runs
 * only if PhoneNumberAuthHelper is asked to inflate the layout itself.
 */
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;
    private Context context;

    public abstract void onViewCreated(View view);

    public void setRootViewAndContext(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
