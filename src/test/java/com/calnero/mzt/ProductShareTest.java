/*
 * Seeds two products in one category and two patients, with Bob added before Alice. It opens the
 * second product's share card from the mall list and passes from its patient share to the
 * all-patients screen. There, sending with no patient picked is refused. Two patients are then
 * tapped and the send is confirmed. The backend must record exactly one push that names the
 * product's shelf entry and both patients.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ShopPaths;
import com.google.gson.JsonObject;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A product's share card from the mall list, sent to patients: the card shows the product; its
 * patient share opens all patients in the goods mode, which wants a patient picked, and sends the
 * product's shelf entry to the picked patients (shop/pushOrderProduct.do).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductShareTest {

    @Test
    public void productCardSentToPatients() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            shop.addProduct(DOCTOR, care, "口罩", "9.90", true);
            int gel = shop.addProduct(DOCTOR, care, "凝胶", "19.00", true);
            String bob = backend.addPatient(DOCTOR, "Bob", "13900000002");
            String alice = backend.addPatient(DOCTOR, "Alice", "13900000001");

            ProductManagementActivity mall = open(fromHome(signIn(backend), "商城管理"));
            RecyclerView list = mall.findViewById(R.id.wt_view_pm_list_recycler);
            // Both seeded products are listed. Row 1 is the second one added, 凝胶.
            waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);
            View row = waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView;
            click(row.findViewById(R.id.btnModifyShare));
            // The share card is the DialogFragment tagged "share". Its view is created
            // asynchronously, hence the waits on it.
            DialogFragment card = waitFor(() -> (DialogFragment) mall.getSupportFragmentManager().findFragmentByTag("share"));
            View cardView = waitFor(() -> card.getView());
            // The card's name view shows the product name followed by a trailing space.
            assertEquals("凝胶 ", ((TextView) cardView.findViewById(R.id.wt_dialog_product_share_name)).getText().toString());
            click(cardView.findViewById(R.id.wt_dialog_product_share_patient));

            AllPatientsActivity pick = open(next());
            RecyclerView rows = pick.findViewById(R.id.wt_act_all_patients_recycler);
            // Although Bob was added first, Alice comes first in the list. So positions 1 and 3
            // are the two patients, and 0 and 2 are their letter headers.
            waitFor(() -> rows.getAdapter().getItemCount() == 4 ? true : null);   // A Alice B Bob
            click(pick.findViewById(R.id.common_title_bar_text_menu));
            // The title bar menu is the send button. With no patient tapped it only shows this
            // toast.
            assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
            tapRow(rows, 1);
            tapRow(rows, 3);
            click(pick.findViewById(R.id.common_title_bar_text_menu));
            // Once patients are picked, the menu opens a confirmation dialog tagged
            // "share_articles". Its ok button performs the send.
            DialogFragment confirm = waitFor(() -> (DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("share_articles"));
            click(waitFor(() -> confirm.getView()).findViewById(R.id.wt_dialog_share_articles_ok));
            waitFor(() -> pick.isFinishing() ? true : null);
            assertEquals("商品分享成功", ShadowToast.getTextOfLatestToast());

            List<JsonObject> pushes = backend.orders().pushes(DOCTOR);
            // One send covering two patients makes a single push, not one push per patient.
            assertEquals(1, pushes.size());
            // The push names the product by its shelveId, not by the product id returned from
            // addProduct.
            assertEquals(shop.product(DOCTOR, gel).get("shelveId"), pushes.get(0).get("productShelveId"));
            // Patient ids appear in list order, Alice then Bob, not in the order they were added.
            assertEquals("[\"" + alice + "\",\"" + bob + "\"]", pushes.get(0).get("pushToPatientIdList").toString());
        }
    }

    /**
     * Waits for the row at that position to be bound, then clicks its root view, which toggles
     * that patient's selection.
     */
    private static void tapRow(RecyclerView rows, int position) throws InterruptedException {
        click(waitFor(() -> rows.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.wt_holder_all_patients_root));
    }
}
