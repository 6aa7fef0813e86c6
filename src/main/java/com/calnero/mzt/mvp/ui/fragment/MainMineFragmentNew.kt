/*
 * The "mine" tab of the main screen: the signed-in user's name and phone number.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calnero.mzt.R
import com.taltevan.common.AppConfig

class MainMineFragmentNew : Fragment(R.layout.fragment_main_mine_new) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mine_user_name).text = AppConfig.userName
        view.findViewById<TextView>(R.id.mine_user_mobile).text = AppConfig.userMobile
    }
}
