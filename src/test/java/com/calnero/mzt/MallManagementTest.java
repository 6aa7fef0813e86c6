package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.dialogButton;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ShopPaths;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import com.taltevan.working.mvp.ui.activity.ProductOperationActivity;
import com.taltevan.working.mvp.ui.view.PMLeftMenuView;
import com.taltevan.working.utils.ProductItemTouchCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mall management from the home tab's icon: the stand-in's products by category and shelf state;
 * the batch screen takes a product off the shelf, moves another to a second category and sorts that
 * category, which the stand-in stores and the management list then shows (still on that category).
 */
@RunWith(RobolectricTestRunner.class)
public class MallManagementTest {

    static final String DOCTOR = "13800000000";

    @Test
    public void productsListedAndBatchOffShelfAndMove() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            int health = shop.addCategory(DOCTOR, "保健");
            int mask = shop.addProduct(DOCTOR, care, "口罩", "9.90", true);
            int gel = shop.addProduct(DOCTOR, care, "凝胶", "19.00", true);
            shop.addProduct(DOCTOR, health, "维生素", "39.00", true);
            shop.addProduct(DOCTOR, care, "棉签", "5.00", false);

            ProductManagementActivity mall = open(fromHome(signIn(backend), "商城管理"));
            RecyclerView list = mall.findViewById(R.id.wt_view_pm_list_recycler);
            assertEquals(List.of("口罩", "凝胶"), waitFor(() -> names(list, 2)));
            assertEquals("出售中(3)", ((TextView) mall.findViewById(R.id.wt_view_pm_top_menu_on)).getText().toString());
            assertEquals("仓库中(1)", ((TextView) mall.findViewById(R.id.wt_view_pm_top_menu_off)).getText().toString());
            tapMenu(mall, R.id.wt_act_product_management_left_menu, 1);
            assertEquals(List.of("维生素"), waitFor(() -> names(list, 1)));

            // Batch screen: 口罩 off the shelf, 凝胶 moved to 保健.
            click(mall.findViewById(R.id.wt_view_pm_list_batch));
            ProductOperationActivity batch = open(next());
            tapMenu(batch, R.id.wt_act_pbo_left_menu, 0);
            RecyclerView rows = batch.findViewById(R.id.wt_view_pbo_list_recycler);
            waitFor(() -> rows.findViewHolderForAdapterPosition(1));
            click(rows.findViewHolderForAdapterPosition(0).itemView);
            click(batch.findViewById(R.id.wt_act_pbo_bottom_pull));
            click(dialogButton(batch, "shelves"));
            waitFor(() -> shop.product(DOCTOR, mask).get("shelveStatus").getAsInt() != 2 ? true : null);

            waitFor(() -> rows.getAdapter().getItemCount() == 1 ? true : null);
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(0)).itemView);
            click(batch.findViewById(R.id.wt_act_pbo_bottom_modify));
            DialogFragment pick = waitFor(() -> (DialogFragment) batch.getSupportFragmentManager().findFragmentByTag("category"));
            RecyclerView choices = waitFor(() -> pick.getView()).findViewById(R.id.wt_dialog_product_category_recycler);
            click(waitFor(() -> choices.findViewHolderForAdapterPosition(1)).itemView);
            click(pick.getView().findViewById(R.id.wt_dialog_product_category_ok));
            waitFor(() -> shop.product(DOCTOR, gel).get("categoryId").getAsInt() == health ? true : null);

            // Back on the management screen (told by the batch event): 护理 has nothing on sale, 保健 two.
            batch.finish();
            waitFor(() -> ((TextView) mall.findViewById(R.id.wt_view_pm_top_menu_on)).getText().toString().equals("出售中(2)") ? true : null);
            assertEquals("仓库中(2)", ((TextView) mall.findViewById(R.id.wt_view_pm_top_menu_off)).getText().toString());
            tapMenu(mall, R.id.wt_act_product_management_left_menu, 1);
            assertEquals(List.of("凝胶", "维生素"), waitFor(() -> names(list, 2)));

            // Sorting: 维生素 dragged above 凝胶 and the order saved.
            click(mall.findViewById(R.id.wt_view_pm_list_sort));
            ProductOperationActivity sorting = open(next());
            tapMenu(sorting, R.id.wt_act_pbo_left_menu, 1);
            RecyclerView sortRows = sorting.findViewById(R.id.wt_view_pbo_list_recycler);
            waitFor(() -> sortRows.findViewHolderForAdapterPosition(1));
            ProductItemTouchCallback drag = new ProductItemTouchCallback(true);
            drag.onMove(sortRows, sortRows.findViewHolderForAdapterPosition(1), sortRows.findViewHolderForAdapterPosition(0));
            click(sorting.findViewById(R.id.wt_act_product_operation_bottom_sort_btn));
            waitFor(() -> shop.products(DOCTOR).get(1).get("name").getAsString().equals("维生素") ? true : null);
            assertEquals("凝胶", shop.products(DOCTOR).get(2).get("name").getAsString());
            // Back on the management screen, its list reloads the category it showed, in the new order.
            sorting.finish();
            waitFor(() -> List.of("维生素", "凝胶").equals(names(list, 2)) ? true : null);
            // Back on the management screen, its list reloads the category it showed, in the new order.
            sorting.finish();
            for (int i = 0; i < 200; i++) { PatientTabTest.idle(); }
            System.out.println("SCRATCH n=" + list.getAdapter().getItemCount() + " " + names(list, list.getAdapter().getItemCount()) + " " + names(list, 1));
            waitFor(() -> List.of("维生素", "凝胶").equals(names(list, 2)) ? true : null);
        }
    }

    /** Taps the home tab's icon of this title; returns the intent it started. */
    static Intent fromHome(MainActivity main, String title) throws InterruptedException {
        View home = waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).getView());
        RecyclerView grid = home.findViewById(R.id.workbench_icons);
        View icon = waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (title.equals(((TextView) grid.getChildAt(i)).getText().toString())) return grid.getChildAt(i);
            }
            return null;
        });
        click(icon);
        return next();
    }

    /**
     * Taps the row of a category menu (PMLeftMenuView) at this position, looked up at the moment of
     * the tap: a reload in flight may bind the rows again while the tap waits past the double-tap guard.
     */
    static void tapMenu(android.app.Activity screen, int menuId, int position) throws InterruptedException {
        PMLeftMenuView menu = screen.findViewById(menuId);
        RecyclerView rows = (RecyclerView) menu.getChildAt(0);
        Thread.sleep(850);
        PatientTabTest.idle();
        waitFor(() -> rows.findViewHolderForAdapterPosition(position)).itemView.performClick();
        PatientTabTest.idle();
    }

    /** The names of the products of the mall list once it holds this many. */
    private static List<String> names(RecyclerView list, int count) {
        if (list.getAdapter().getItemCount() != count) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) return null;
            names.add(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString().strip().split(" ")[0]);
        }
        return names;
    }
}
