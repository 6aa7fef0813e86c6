package com.calnero.mzt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.taltevan.base.BaseModuleImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the manifest's Application runs its onCreate, and the launcher screen is created. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndSplashScreenIsCreated() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MztApplication);
        // onCreate handed the context to the helpers that have no Context of their own
        assertSame(app, MztApplication.AppContextHolder.appContext());
        assertNotNull(BaseModuleImpl.getInstance().getContext());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_retry));
    }
}
