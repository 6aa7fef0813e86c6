/*
 * The main screen (route /app/MainActivity): the five-tab screen that MainBaseActivity builds.
 * CommonActivity keeps a screen of exactly this simple name open when the home page is asked for.
 */
package com.calnero.mzt.mvp.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/MainActivity")
class MainActivity : MainBaseActivity()
