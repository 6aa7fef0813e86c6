/*
 * Seeds one category, opens the mall screen and fills the add-product form. The form is saved
 * three times: with no cover it is refused, with covers but no category it is refused, and with a
 * category chosen from the picker it succeeds. The stored product is then checked: its name, two
 * cover URLs whose first serves photo(1)'s bytes, and one detail photo. The product is reopened
 * from the off-shelf tab, renamed and saved. The test then checks that it was updated in place,
 * with the same photos and category.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MedicalRecordPhotosTest.photo;
import static com.calnero.mzt.MedicalRecordPhotosTest.pick;
import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ShopPaths;
import com.google.gson.JsonObject;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import java.io.InputStream;
import java.net.URL;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A product made from the mall screen with cover and detail photos (a form without a cover is
 * refused), stored by the stand-in and listed; then edited, keeping its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {

    /**
     * The pick helper writes the picked photo files into this folder, and JUnit removes the folder
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void productWithPhotosCreatedThenEdited() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            shop.addCategory(DOCTOR, "护理");
            ProductManagementActivity mall = open(fromHome(signIn(backend), "商城管理"));
            View create = mall.findViewById(R.id.wt_act_new_product_create_txt);
            waitFor(() -> create.isShown() ? true : null);
            click(create);
            FragmentActivity add = open(next());
            // Storage and camera permissions are granted before any photo is picked, so the
            // picking below runs with them already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            ((TextView) add.findViewById(R.id.wt_act_add_product_name)).setText("护手霜");
            ((TextView) add.findViewById(R.id.wt_act_add_product_price)).setText("12.50");
            ((TextView) add.findViewById(R.id.wt_act_add_product_stock_num)).setText("100");
            click(add.findViewById(R.id.wt_act_add_product_save_btn));
            // Name, price and stock are filled but no cover is picked, so the save is refused with
            // this toast.
            assertEquals("请上传商品主图封面", ShadowToast.getTextOfLatestToast());

            // photo(1)'s bytes are kept so they can be compared with what the server later serves
            // for the first cover.
            byte[] one = photo(1);
            // One pick call adds two cover photos. The next call adds a single detail photo.
            pick(folder, add, R.id.wt_act_add_product_img_cover_add, one, photo(2));
            pick(folder, add, R.id.wt_act_add_product_img_intro_add, photo(3));
            click(add.findViewById(R.id.wt_act_add_product_save_btn));
            // With covers present, the next refusal is for the missing category. Covers are
            // checked before category.
            assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
            click(add.findViewById(R.id.wt_act_add_product_category_layout));
            // The category picker is a DialogFragment tagged "category". Its first row is the only
            // seeded category, 护理.
            DialogFragment pick = waitFor(() -> (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("category"));
            RecyclerView choices = waitFor(() -> pick.getView()).findViewById(R.id.wt_dialog_product_category_recycler);
            click(waitFor(() -> choices.findViewHolderForAdapterPosition(0)).itemView);
            click(pick.getView().findViewById(R.id.wt_dialog_product_category_ok));
            click(add.findViewById(R.id.wt_act_add_product_save_btn));
            waitFor(() -> add.isFinishing() ? true : null);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            // get(0) is the only product saved so far.
            JsonObject saved = shop.products(DOCTOR).get(0);
            assertEquals("护手霜", saved.get("name").getAsString());
            // pic holds comma-separated URLs. Downloading the first and matching it byte for byte
            // against photo(1) shows that the covers are stored in the order they were picked.
            String[] covers = saved.get("pic").getAsString().split(",");
            assertEquals(2, covers.length);
            assertArrayEquals(one, get(covers[0]));
            assertEquals(1, saved.get("introduce").getAsString().split(",").length);

            // Saved off the shelf: the warehouse tab lists it; its edit button opens the filled form.
            click(mall.findViewById(R.id.wt_view_pm_top_menu_off_layout));
            RecyclerView list = mall.findViewById(R.id.wt_view_pm_list_recycler);
            // On the off-shelf tab, the row's btnModifyShare opens the edit form. On the default
            // tab the same button opens a share card instead.
            click(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.btnModifyShare));
            Activity edit = open(next());
            TextView name = edit.findViewById(R.id.wt_act_add_product_name);
            // The form is filled asynchronously, so the name is only changed once the saved value
            // has appeared.
            waitFor(() -> name.getText().toString().equals("护手霜") ? true : null);
            name.setText("护手霜 特惠");
            click(edit.findViewById(R.id.wt_act_add_product_save_btn));
            waitFor(() -> edit.isFinishing() ? true : null);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            JsonObject edited = shop.products(DOCTOR).get(0);
            // Still one product: the edit updates the saved record and does not add a new one.
            assertEquals(1, shop.products(DOCTOR).size());
            assertEquals("护手霜 特惠", edited.get("name").getAsString());
            // Equal pic and categoryId values show that saving only the name keeps the photos and
            // the category.
            assertEquals(saved.get("pic"), edited.get("pic"));
            assertTrue(edited.get("categoryId").equals(saved.get("categoryId")));
        }
    }

    /**
     * Downloads the whole body of the URL into memory. try-with-resources closes the stream even
     * when reading fails.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
