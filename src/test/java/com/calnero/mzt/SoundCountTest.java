package com.calnero.mzt;

import static com.calnero.mzt.AppUpdateTest.open;
import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.CodePasswordTest.idle;
import static com.calnero.mzt.CodePasswordTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SoundCountActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.taltevan.base.BaseConfig;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card-volume query from the MINE tab: the remaining volume of the valid cards, the first page of cards
 * (newest first, one near its end), and pulling up for the next page, whose rows the list shows (an expired card).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCountTest {

    @Test
    public void mineTabShowsRemainingVolumeAndPagesTheCards() throws Exception {
        String phone = AppUpdateTest.PHONE;
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, phone, "secret123", "Dr Card").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            LocalDate today = LocalDate.now();
            backend.account().addCard(phone, "赠送", 10, 4, today.minusYears(1), today.minusDays(1));
            for (int i = 1; i <= 20; i++) {
                backend.account().addCard(phone, "购买", 5, 2, today.minusDays(30 - i), today.plusDays(i == 20 ? 10 : 100));
            }
            MainActivity main = signIn(phone, "secret123");
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            idle();
            SoundCountActivity screen = open(main, R.id.mine_sound_count, SoundCountActivity.class);
            TextView total = screen.findViewById(R.id.sound_count);
            waitFor(() -> "40".equals(total.getText().toString()) ? true : null);
            RecyclerView list = screen.findViewById(R.id.sound_list);
            assertEquals(20, list.getAdapter().getItemCount());
            TextView deadline = row(list, 0).findViewById(R.id.sound_deadline);
            assertEquals("有效期:" + today.plusDays(10), deadline.getText().toString());
            assertEquals(ContextCompat.getColor(screen, R.color.c_f1554e), deadline.getCurrentTextColor());

            AtomicInteger inserted = new AtomicInteger();
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted.addAndGet(itemCount);
                }
            });
            // A pull-up past the (absent) footer ends in the layout's loading state, which asks for more.
            Method loading = SmartRefreshLayout.class.getDeclaredMethod("setStateLoading", boolean.class);
            loading.setAccessible(true);
            loading.invoke(screen.findViewById(R.id.smartRefresh_sound), true);
            waitFor(() -> list.getAdapter().getItemCount() == 21 ? true : null);
            assertEquals(1, inserted.get()); // the list hears of the added row, so a shown list shows it
            TextView status = row(list, 20).findViewById(R.id.sound_status_valid);
            assertEquals("已过期", status.getText().toString());
            assertEquals("有效期:" + today.minusDays(1),
                    ((TextView) row(list, 20).findViewById(R.id.sound_deadline)).getText().toString());
        }
    }

    /** The row the list shows at this position, scrolled into view. */
    private static android.view.View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        return waitFor(() -> {
            list.measure(list.getMeasuredWidthAndState(), list.getMeasuredHeightAndState());
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }
}
