/*
 * Taps a workbench banner that points at platform product 7001 and checks that the product screen
 * shows the clinic's product made from 7001. The test seeds a local clinic backend with a
 * category, two products and the banner, and try-with-resources closes the backend when the test
 * ends.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ShopPaths;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.ProductDetailsActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A workbench banner item of jump address 33 names a platform product: its tap opens the product
 * screen, which finds the clinic's product made from it (shop/getProductId.do) and shows it (its stock unlimited).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerProductTest {

    @Test
    @SuppressWarnings("unchecked")
    public void bannerOpensClinicProductOfPlatformProduct() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            // This product has no platform link, so the details checks pass only if the lookup
            // picks the product made from 7001.
            shop.addProduct(DOCTOR, care, "口罩", "9.90", true);
            shop.madeFrom(DOCTOR, shop.addProduct(DOCTOR, care, "凝胶", "19.00", true), 7001);
            // This banner follows the three items the backend already serves, which is why the
            // count awaited below is 4.
            backend.addProductBanner("凝胶上新", 7001);

            MainActivity main = signIn(backend);
            Banner<?, ?> banner = waitFor(() -> main.getSupportFragmentManager()
                    .findFragmentByTag(EnumNavType.HOME.getValue()).getView()).findViewById(R.id.workbench_banner);
            // waitFor keeps polling while the supplier returns null, so false is mapped to null
            // until all four items have loaded.
            waitFor(() -> banner.getRealCount() == 4 ? true : null);
            // The fourth item, after the three the server holds from the start.
            BannerAdapter<Object, RecyclerView.ViewHolder> pages = (BannerAdapter<Object, RecyclerView.ViewHolder>) banner.getAdapter();
            int position = banner.getCurrentItem() + 3;
            // Creating and binding a holder through the banner's own adapter gives that position's
            // page with its click handling, without scrolling the pager to it.
            RecyclerView.ViewHolder page = pages.createViewHolder(banner.getViewPager2(), pages.getItemViewType(position));
            pages.bindViewHolder(page, position);
            click(page.itemView);

            ProductDetailsActivity details = open(next());
            TextView name = details.findViewById(R.id.wt_act_product_details_name);
            // The name arrives after the asynchronous product lookup, so the fields are checked
            // only once it is non-empty.
            waitFor(() -> name.getText().length() > 0 ? true : null);
            assertEquals("凝胶", name.getText().toString());
            assertEquals("分类：护理", ((TextView) details.findViewById(R.id.wt_act_product_details_category)).getText().toString());
            assertEquals("库存无限", ((TextView) details.findViewById(R.id.wt_act_product_details_stock)).getText().toString());
        }
    }
}
