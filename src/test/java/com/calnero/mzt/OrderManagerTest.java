/*
 * Seeds a local ClinicBackend with a category, two products, two patients and three orders: one
 * paid, one unpaid and one cancelled. It then walks the orders screen from the home tab. The test
 * checks the state tabs' counts, the all-orders list row by row, and the paid order's details with
 * its coupon codes. It finally fakes a running task and relays two order pushes (jump address type
 * 36). The first push carries the unpaid order's id and shows its details; the second, without an
 * id, gives a details screen that finishes at once. The row helper binds rows straight through the
 * adapter, so assertions can reach rows that the RecyclerView has not laid out.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ClinicBackend;
import backend.OrderPaths;
import backend.ShopPaths;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.taltevan.working.mvp.ui.activity.OrderListDetailsActivity;
import com.taltevan.working.mvp.ui.activity.OrderManagerActivity;
import com.taltevan.working.mvp.ui.adapter.OrderManagerFragmentAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Orders from the home tab: the state tabs with their counts, all orders with their products and
 * totals, an order's details with its coupon codes; an order push opens the details of its order,
 * and one without the order opens none.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /**
     * Everything runs on one backend and one signed-in session, so each step depends on the state
     * left by the one before it.
     */
    @Test
    public void ordersListedByStateAndOpened() throws Exception {
        // The backend's account is DOCTOR, and that same id owns the shop data, the patients and
        // the orders seeded below.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            // The boolean argument is passed as true for both products, and the prices are strings
            // so the totals can be checked to the cent: 2 × 9.90 + 19.00 = 38.80.
            int mask = shop.addProduct(DOCTOR, care, "口罩", "9.90", true);
            int gel = shop.addProduct(DOCTOR, care, "凝胶", "19.00", true);
            String alice = backend.addPatient(DOCTOR, "Alice", "13900000001");
            String bob = backend.addPatient(DOCTOR, "Bob", "13900000002");
            OrderPaths orders = backend.orders();
            // Alice's paid order holds 2 masks and 1 gel, which gives 3 items and 38.80; Bob's
            // unpaid order holds 1 gel.
            String paid = orders.placeOrder(DOCTOR, alice, true, mask, 2, gel, 1);
            String unpaid = orders.placeOrder(DOCTOR, bob, false, gel, 1);
            // This third order is placed and cancelled at once, so it is the newest order and
            // lists first.
            orders.cancel(DOCTOR, orders.placeOrder(DOCTOR, bob, false, mask, 1));
            // The coupon codes are read from the backend before any screen opens, and the details
            // screen is then compared against them.
            List<String> codes = orders.couponCodes(DOCTOR, paid);
            MainActivity main = signIn(backend);

            // open builds the activity from the intent that fromHome started, so the screen runs
            // with the same extras the app passed.
            OrderManagerActivity manager = open(fromHome(main, "订单管理"));
            TabLayout tabs = manager.findViewById(R.id.wt_act_order_manager_tab);
            // Waits on the fifth tab's custom view, which appears only once the tab counts have
            // been set up.
            waitFor(() -> tabs.getTabAt(4).getCustomView());
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < 5; i++) titles.add(tabText(tabs.getTabAt(i).getCustomView()));
            // Each expected count matches the seeding: one unpaid, one paid (usable), none
            // completed and one cancelled.
            assertEquals(List.of("全部订单", "待付款(1)", "可使用(1)", "已完成(0)", "已取消(1)"), titles);

            // All orders, newest first: each a header, its products and its total.
            ViewPager pager = manager.findViewById(R.id.wt_act_order_manager_pager);
            // The pager's first page is the all-orders fragment, and its view exists only after
            // the fragment is created, hence the wait.
            RecyclerView list = waitFor(() -> ((OrderManagerFragmentAdapter) pager.getAdapter()).getItem(0).getView())
                    .findViewById(R.id.wt_fragment_order_manager_recycler);
            // There are 10 rows: the cancelled and the unpaid orders each have a header, 1 product
            // and a total (3 + 3), and the paid order has a header, 2 products and a total (4).
            // Headers therefore sit at 0, 3 and 6.
            waitFor(() -> list.getAdapter().getItemCount() == 10 ? true : null);
            assertEquals("Bob 已取消", header(list, 0));
            assertEquals("Bob 待付款", header(list, 3));
            assertEquals("Alice 待核销", header(list, 6));
            assertEquals("口罩", text(list, 7, R.id.wt_holder_order_manager_goods_name));
            // Row 9 is the paid order's total row, since the paid order fills rows 6 to 9: 2 masks
            // plus 1 gel make 3 items, at 38.80.
            assertEquals("共3件", text(list, 9, R.id.wt_holder_order_manager_total_count));
            assertEquals("38.80", text(list, 9, R.id.wt_holder_order_manager_total_pay));

            // The paid order's details: its products with their coupon codes, and the total.
            click(row(list, 6));
            OrderListDetailsActivity details = open(next());
            LinearLayout items = details.findViewById(R.id.wt_act_order_details_items);
            waitFor(() -> items.getChildCount() == 2 ? true : null);
            assertEquals("Alice", ((TextView) details.findViewById(R.id.wt_act_order_details_name)).getText().toString());
            // The first item line, 2 masks, shows the first two coupon codes one per line.
            assertEquals(codes.get(0) + "\n" + codes.get(1), text(items.getChildAt(0), R.id.wt_holder_order_details_coupons));
            assertEquals("¥19.00  x1", text(items.getChildAt(1), R.id.wt_holder_order_details_price));
            assertEquals("合计：¥38.80", ((TextView) details.findViewById(R.id.wt_act_order_details_sum)).getText().toString());

            // An order push (36) opens that order; one without the order's id opens a screen that closes at once.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // This is the same task set-up as OfflineSubjectTest.running but without draining
            // started activities, so the pushes are handled as if the app were running.
            task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            // The tap's arguments are key-value pairs; jumpAddress is a JSON object whose
            // shopOrderId is the unpaid order's id.
            relay(tap("jumpType", "1", "jumpAddressType", "36", "jumpAddress", "{\"shopOrderId\":\"" + unpaid + "\"}"));
            OrderListDetailsActivity pushed = open(next());
            waitFor(() -> "Bob".equals(((TextView) pushed.findViewById(R.id.wt_act_order_details_name)).getText().toString()) ? true : null);
            assertEquals("待付款", ((TextView) pushed.findViewById(R.id.wt_act_order_details_status)).getText().toString());
            // An empty JSON object carries no shopOrderId; the screen still starts and then
            // finishes itself during setup.
            relay(tap("jumpType", "1", "jumpAddressType", "36", "jumpAddress", "{}"));
            OrderListDetailsActivity none = open(next());
            assertEquals(true, none.isFinishing());
        }
    }

    /**
     * Reads the title text of a state tab's custom view.
     */
    private static String tabText(View tab) {
        return ((TextView) tab.findViewById(R.id.wt_tab_item_order_title)).getText().toString();
    }

    /** An order's header row: the patient and the state. */
    private static String header(RecyclerView list, int position) {
        // The patient's name and the order's state, joined by one space, as in "Bob 待付款".
        return text(list, position, R.id.wt_holder_order_manager_item_name) + " "
                + text(list, position, R.id.wt_holder_order_manager_item_status);
    }

    /**
     * Binds the row at position and reads one TextView from it.
     */
    private static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The row at this position as the list's adapter draws it (the rows below the screen too). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        // Each call creates and binds a new holder, unattached to the list, so rows below the
        // visible area can be read; the raw Adapter type lets the untyped holder be passed back to
        // bindViewHolder.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Throws ClassCastException if id is not a TextView in view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
