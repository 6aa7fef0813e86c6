/*
 * Views of layout wt_activity_withdraw_cash1 by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_withdraw_cash1

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.working.R

val Activity.wt_act_withdraw_back: ImageView
    get() = findViewById(R.id.wt_act_withdraw_back)

val Activity.tvMoneyCount: TextView
    get() = findViewById(R.id.tvMoneyCount)

val Activity.tvWithdrawCharge: TextView
    get() = findViewById(R.id.tvWithdrawCharge)

val Activity.tvBankCardShortNum: TextView
    get() = findViewById(R.id.tvBankCardShortNum)

val Activity.tvWithdrawChangeCard: TextView
    get() = findViewById(R.id.tvWithdrawChangeCard)

val Activity.wt_act_withdraw_cash_btn: TextView
    get() = findViewById(R.id.wt_act_withdraw_cash_btn)
