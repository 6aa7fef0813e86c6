/*
 * Sets up the wallet through the backend's WalletPaths, with income, a bound card and a signed
 * contract, then walks the app from the home entry through wallet, withdrawal, change card, bind
 * card, bind result and back to withdrawal. Each screen is built with open(next()) from the intent
 * the click before it started. Screen values arrive from network calls, so they are polled with
 * waitFor. The backend's records of withdrawals, balance and bind codes are checked against what
 * the screens did. Helpers come from sibling tests.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.WalletOpenTest.text;
import static com.calnero.mzt.WalletOpenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import backend.ClinicBackend;
import backend.WalletPaths;
import com.google.gson.JsonObject;
import com.taltevan.working.mvp.ui.activity.RealNameResActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.BindBankCardActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.ChangeBankCardActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.MyWalletActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawCashActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawCashApplyResActivity;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdrawing from an open wallet with a bound card and a signed e-contract: the withdrawal screen shows the amount
 * and the card; the card is changed (a card number that fails the bank's check is refused) and everything is
 * withdrawn to the new card, which lowers the stand-in's balance; with nothing left, a withdrawal is refused with the
 * failure icon.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashTest {

    /**
     * Uses the same phone as MallManagementTest, so both sign in to the same account.
     */
    static final String DOCTOR = MallManagementTest.DOCTOR;

    @Test
    public void cardChangedAndAllWithdrawn() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            String uid = backend.uidOf(DOCTOR);
            WalletPaths wallet = backend.wallet();
            wallet.addIncome(uid, "300.00");
            wallet.bindCard(uid, "Dr Li", "6222020200112233446", "13900001111");
            // The contract is signed on the backend before the app asks for it, so withdrawing
            // skips the notice screen.
            wallet.signContract(wallet.contractLink(uid));

            MyWalletActivity walletScreen = open(fromHome(signIn(backend), "我的钱包"));
            // waitFor stops on the first non-null value, so the lambda answers true or null.
            waitFor(() -> text(walletScreen, R.id.wt_act_my_wallet_balance).equals("300.00") ? true : null);
            click(walletScreen.findViewById(R.id.wt_act_my_wallet_withdraw_btn));
            WithdrawCashActivity withdraw = open(next());
            // Shows the last four digits of the first card, which ends in 3446.
            waitFor(() -> text(withdraw, R.id.tvBankCardShortNum).equals("3446") ? true : null);
            assertEquals("300.00", text(withdraw, R.id.tvMoneyCount));

            // Another card: the first number fails the bank's check, the second is bound with its SMS code.
            click(withdraw.findViewById(R.id.tvWithdrawChangeCard));
            ChangeBankCardActivity change = open(next());
            click(change.findViewById(R.id.wt_act_change_bank_card_btn));
            // The change screen finishes itself once it starts the bind screen.
            assertTrue(change.isFinishing());
            BindBankCardActivity bind = open(next());
            waitFor(() -> text(bind, R.id.wt_act_bind_bank_mobile).equals("13900001111") ? true : null);
            assertEquals("Dr Li", text(bind, R.id.wt_act_bind_bank_name));
            // This number differs from the accepted one below only in its last digit.
            type(bind, R.id.wt_act_bind_bank_card_no, "6217000000000001235");
            click(bind.findViewById(R.id.wt_act_bind_bank_send_code));
            waitFor(() -> "银行卡号有误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            // A refused number must not reach the backend, so no SMS code exists for the account
            // yet.
            assertNull(wallet.bindCode(uid));
            type(bind, R.id.wt_act_bind_bank_card_no, "6217000000000001234");
            click(bind.findViewById(R.id.wt_act_bind_bank_send_code));
            // The backend creates the code when the second request arrives; waitFor returns it as
            // soon as it exists, and it is typed as the code.
            type(bind, R.id.wt_act_bind_bank_code, waitFor(() -> wallet.bindCode(uid)));
            click(bind.findViewById(R.id.wt_act_bind_bank_submit));
            RealNameResActivity bound = open(next());
            assertEquals("银行卡绑定成功", text(bound, R.id.tv_real_name_result));

            // Withdraw now: everything, to the new card.
            click(bound.findViewById(R.id.tv_real_name_next));
            WithdrawCashActivity again = open(next());
            waitFor(() -> text(again, R.id.tvBankCardShortNum).equals("1234") ? true : null);
            click(again.findViewById(R.id.wt_act_withdraw_cash_btn));
            WithdrawCashApplyResActivity result = open(next());
            assertEquals("提现申请已提交", text(result, R.id.wt_act_wcp_res_tv));
            JsonObject done = wallet.withdrawals(uid).get(0);
            // compareTo, not equals, because BigDecimal equals also compares scale: 300 and 300.00
            // are equal by compareTo but not by equals.
            assertEquals(0, done.get("amount").getAsBigDecimal().compareTo(new BigDecimal("300")));
            assertEquals("6217000000000001234", done.get("cardNo").getAsString());
            // signum is 0 for a zero balance at any scale, for example 0 or 0.00.
            assertEquals(0, wallet.account(uid).get("balance").getAsBigDecimal().signum());

            // Nothing left to withdraw: refused, with the failure icon.
            click(walletScreen.findViewById(R.id.wt_act_my_wallet_withdraw_btn));
            WithdrawCashActivity empty = open(next());
            waitFor(() -> text(empty, R.id.tvBankCardShortNum).equals("1234") ? true : null);
            assertEquals("0.00", text(empty, R.id.tvMoneyCount));
            click(empty.findViewById(R.id.wt_act_withdraw_cash_btn));
            // The toast uses a custom view, so its text is read from that view; a missing toast or
            // view yields null and the poll goes on.
            Toast refused = waitFor(() -> {
                Toast toast = ShadowToast.getLatestToast();
                TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(com.taltevan.base.R.id.tv_toast_content);
                return message != null && "提现金额必须大于1元哦".contentEquals(message.getText()) ? toast : null;
            });
            ImageView icon = refused.getView().findViewById(com.taltevan.base.R.id.imageView_toast_result);
            // The icon's drawable must be a GradientDrawable whose solid colour equals this
            // literal.
            assertEquals(0xFFFF4840, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        }
    }
}
