/*
 * Signs in a doctor for whom the backend holds no check records, so the report tab's filter popup
 * has no products to list. The test checks that its reset and query buttons still work on the
 * dates alone.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The report tab's filter for a doctor without check records. */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterNoProductsTest {

    private static final String DOCTOR = "13800000000";

    /** A doctor without check records has no products to pick: reset and query still work on the dates alone. */
    @Test
    public void resetAndQueryWithoutProducts() throws Exception {
        // No patients or check records are added, which is the case under test.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_report).performClick();
            click(main.findViewById(R.id.fragment_main_report_filter));
            // The popup appears only after the click is handled, so the supplier yields null until
            // Robolectric records a popup window.
            PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            popup.getContentView().findViewById(R.id.act_check_record_reset).performClick();
            assertEquals("筛选条件已重置", ShadowToast.getTextOfLatestToast());
            popup.getContentView().findViewById(R.id.act_check_record_query).performClick();
            // Query closes the popup even though no product is chosen.
            assertFalse(popup.isShowing());
        }
    }
}
