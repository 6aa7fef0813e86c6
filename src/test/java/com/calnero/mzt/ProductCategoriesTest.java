/*
 * Seeds the backend with three categories in the order 护理, 保健, 器械, plus one product under the
 * first. It then signs in, opens the mall screen and from there the categories screen. Each UI
 * action is checked against the order the backend stores, as read by shop.categoryNames. mallMenu
 * is taken from the mall screen before the categories screen opens, so the test can show that the
 * other activity refreshes after the delete. Every wait supplier returns true or null, because
 * waitFor keeps polling until it gets a non-null value.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.dialogButton;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ShopPaths;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import com.taltevan.working.mvp.ui.view.PMLeftMenuView;
import com.taltevan.working.utils.ProductItemTouchCallback;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Product categories from the mall screen: a dragged row's new order is saved, and a row button
 * then acts on the category the row shows now (a delete, which the mall screen's menu follows);
 * a category is added and another renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCategoriesTest {

    @Test
    public void categoriesSortedDeletedAddedRenamed() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            shop.addCategory(DOCTOR, "保健");
            shop.addCategory(DOCTOR, "器械");
            shop.addProduct(DOCTOR, care, "口罩", "9.90", true);

            ProductManagementActivity mall = open(fromHome(signIn(backend), "商城管理"));
            RecyclerView mallMenu = (RecyclerView) ((PMLeftMenuView) mall.findViewById(R.id.wt_act_product_management_left_menu)).getChildAt(0);
            // The mall menu must list all three seeded categories before the categories screen
            // opens, so it starts from a count of 3.
            waitFor(() -> mallMenu.getAdapter().getItemCount() == 3 ? true : null);
            click(mall.findViewById(R.id.wt_view_pm_list_categories));
            FragmentActivity screen = open(next());
            RecyclerView rows = screen.findViewById(R.id.wt_act_product_categories_recycler);
            // Row 2 has to be bound first, because the drag below picks up its holder.
            waitFor(() -> rows.findViewHolderForAdapterPosition(2));

            // Drag 器械 to the top, as the touch helper does: moves while dragging, then the drop.
            ProductItemTouchCallback drag = new ProductItemTouchCallback(true);
            // The first onMove swaps 器械 from position 2 to 1 and the second from 1 to 0, as the
            // touch helper would report during one continuous drag. The same holder is passed both
            // times.
            RecyclerView.ViewHolder dragged = rows.findViewHolderForAdapterPosition(2);
            drag.onMove(rows, dragged, rows.findViewHolderForAdapterPosition(1));
            drag.onMove(rows, dragged, rows.findViewHolderForAdapterPosition(0));
            // clearView is the drop. The backend order is only checked after it, ending as [器械,
            // 护理, 保健].
            drag.clearView(rows, dragged);
            waitFor(() -> shop.categoryNames(DOCTOR).equals(List.of("器械", "护理", "保健")) ? true : null);

            // The top row's delete removes 器械; the mall screen's menu follows.
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.holder_product_categories_delete_btn));
            // After the drag, row 0 shows 器械. Its delete button, once the dialog's "delete" is
            // confirmed, must remove 器械 and not 护理, which the row held before the move.
            click(dialogButton(screen, "delete"));
            waitFor(() -> shop.categoryNames(DOCTOR).equals(List.of("护理", "保健")) ? true : null);
            // The mall screen's menu, which belongs to the other activity, has to fall from three
            // entries to two.
            waitFor(() -> mallMenu.getAdapter().getItemCount() == 2 ? true : null);

            click(screen.findViewById(R.id.wt_act_product_categories_new));
            save(open(next()), "药品");
            // The list must show three rows before the backend order is asserted. The new category
            // is appended after the existing ones.
            waitFor(() -> rows.getAdapter().getItemCount() == 3 ? true : null);
            assertEquals(List.of("护理", "保健", "药品"), shop.categoryNames(DOCTOR));

            // At this point row 1 is 保健, so renaming it to 保健品 must keep its place between 护理 and
            // 药品.
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.holder_product_categories_edit_btn));
            save(open(next()), "保健品");
            waitFor(() -> shop.categoryNames(DOCTOR).equals(List.of("护理", "保健品", "药品")) ? true : null);
        }
    }

    /** Names the category on the new/edit category screen and saves it. */
    private static void save(Activity form, String name) throws InterruptedException {
        ((TextView) form.findViewById(R.id.wt_act_new_product_category_name)).setText(name);
        // save returns only once the form is finishing, so the caller can carry on with the
        // categories screen below it.
        click(form.findViewById(R.id.wt_act_new_product_category_save_btn));
        waitFor(() -> form.isFinishing() ? true : null);
    }
}
