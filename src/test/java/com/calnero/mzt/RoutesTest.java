/*
 * Checks every route in seven group tables, then checks one real navigation. Each group's table is
 * loaded by reflection into its own map. Every path in it is built through the ARouter singleton
 * and completed against the routes registered at start, so the table and the running registry must
 * agree on each destination. The login screen's privacy view is then clicked, the main looper is
 * drained, and the next activity the application started is read.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.taltevan.common.mvp.ui.activity.NormalWebActivity;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ARouter in the running program: the start registers the modules' route roots, so every path of every group table
 * resolves to its screen, and the app's own navigation (the login screen's privacy link) opens the routed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void everyRouteResolvesAndNavigationOpensIt() throws Exception {
        String[] groups = {"act", "app", "wc", "old", "wt", "course", "hybrid"};
        int routes = 0;
        for (String group : groups) {
            // The class name is made from the group name, so a group with no generated table
            // throws ClassNotFoundException and fails the test.
            IRouteGroup table = (IRouteGroup) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$" + group)
                    .getConstructor().newInstance();
            Map<String, RouteMeta> atlas = new HashMap<>();
            table.loadInto(atlas);
            for (Map.Entry<String, RouteMeta> route : atlas.entrySet()) {
                Postcard postcard = ARouter.getInstance().build(route.getKey());
                // Completion fills the destination from the registry loaded at start, not from
                // this table, so the next assertion compares the two sources.
                LogisticsCenter.completion(postcard);
                assertEquals(route.getKey(), route.getValue().getDestination(), postcard.getDestination());
                assertTrue(route.getKey() + " is declared", declared(postcard.getDestination().getName()));
                routes++;
            }
        }
        // This is a floor, not an exact count: 61 routes across all groups passes and 60 fails.
        assertTrue(routes > 60);

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.login_privacy).performClick();
        // The click's navigation may be posted to the main looper, and getNextStartedActivity
        // could be null until the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NormalWebActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Asks the package manager for the component's activity info. NameNotFoundException means the
     * class is not declared as an activity and gives false.
     */
    private static boolean declared(String activity) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new android.content.ComponentName(RuntimeEnvironment.getApplication(), activity), 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
