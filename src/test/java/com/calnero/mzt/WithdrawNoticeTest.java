/*
 * Keeps the wallet activity's controller so the screen can be paused and resumed later, while the
 * notice and withdrawal screens are built from started intents with open(next()). The signing link
 * is read by reflection from the notice's private field, polled until it is non-empty and compared
 * with the backend's link before the sign button is tapped. After the backend marks the contract
 * signed and adds income, the withdrawal of 0.80 is tried, and the test checks that it starts
 * nothing and records no withdrawal.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.WalletOpenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import backend.ClinicBackend;
import backend.WalletPaths;
import com.taltevan.working.mvp.ui.activity.withdraw.MyWalletActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawCashActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawNoticeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdrawal notice and e-contract: with a card bound but the contract unsigned, withdrawing from the wallet
 * opens the notice, whose sign button opens the contract's signing page from the stand-in; once the bank reports
 * it signed, withdrawing leads to the withdrawal screen, which refuses an amount of 1 yuan or less.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawNoticeTest {

    static final String DOCTOR = MallManagementTest.DOCTOR;

    @Test
    public void contractSignedFromNoticeThenWithdrawChecked() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            String uid = backend.uidOf(DOCTOR);
            WalletPaths wallet = backend.wallet();
            // The card is bound but no contract is signed, so the withdrawal button leads to the
            // notice instead of the withdrawal screen.
            wallet.addIncome(uid, "0.50");
            wallet.bindCard(uid, "Dr Li", "6222020200112233446", "13900001111");

            Intent toWallet = fromHome(signIn(backend), "我的钱包");
            // The controller is kept, unlike with open(), so the same screen can be paused and
            // resumed below.
            ActivityController<MyWalletActivity> walletRun = Robolectric.buildActivity(MyWalletActivity.class, toWallet).setup();
            MyWalletActivity walletScreen = walletRun.get();
            waitFor(() -> text(walletScreen, R.id.wt_act_my_wallet_balance).equals("0.50") ? true : null);
            click(walletScreen.findViewById(R.id.wt_act_my_wallet_withdraw_btn));
            WithdrawNoticeActivity notice = open(next());
            // The sign button once the page holds the link the stand-in gave.
            java.lang.reflect.Field held = WithdrawNoticeActivity.class.getDeclaredField("signContractLink");
            held.setAccessible(true);
            String link = waitFor(() -> {
                try {
                    return ((String) held.get(notice)).isEmpty() ? null : (String) held.get(notice);
                } catch (IllegalAccessException e) {
                    // Field.get throws a checked exception, which the lambda cannot pass on, so it
                    // is wrapped in an AssertionError.
                    throw new AssertionError(e);
                }
            });
            assertEquals(wallet.contractLink(uid), link);
            click(notice.findViewById(R.id.tv_go_sign));
            Intent toSign = next();
            // The sign page is started with the link and the title as extras, and the notice
            // finishes itself.
            assertEquals(link, toSign.getStringExtra("url"));
            assertEquals("电子协议", toSign.getStringExtra("title"));
            assertTrue(notice.isFinishing());

            // The bank's page reports the signature; meanwhile a sale brings the balance to 0.80.
            assertTrue(wallet.signContract(link));
            wallet.addIncome(uid, "0.30");
            // Pausing and resuming runs the screen's resume path again; the wait below expects
            // 0.50 + 0.30 = 0.80.
            walletRun.pause().resume();
            waitFor(() -> text(walletScreen, R.id.wt_act_my_wallet_balance).equals("0.80") ? true : null);
            click(walletScreen.findViewById(R.id.wt_act_my_wallet_withdraw_btn));
            WithdrawCashActivity withdraw = open(next());
            waitFor(() -> text(withdraw, R.id.tvMoneyCount).equals("0.80") ? true : null);
            click(withdraw.findViewById(R.id.wt_act_withdraw_cash_btn));
            // The toast is read right after the click without polling, so the refusal has to be
            // synchronous.
            assertEquals("提现金额必须大于1元哦",
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString());
            // Null means the refused withdrawal started no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(wallet.withdrawals(uid).isEmpty());
        }
    }
}
