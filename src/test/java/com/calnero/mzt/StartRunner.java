/*
 * Boots the app from its launch intent, as a launcher would, against a local backend seeded with
 * one account, and moves on only when the app itself starts the next screen. follow waits for the
 * current activity's next started intent, and open resolves it to a class and builds that
 * activity. After the password login it checks that the stored user's uid matches the seeded
 * account. A finally block draws the last screen reached into a PNG, so a screenshot is written
 * even when navigation stops early.
 */
package com.calnero.mzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.AppConfig;
import com.taltevan.common.entity.UserBean;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start runner (not a test: run it with -Dtest=StartRunner). It starts the stand-in clinic server with a seeded
 * account, starts the app from its manifest, agrees to the privacy consent, follows the app's own navigation through
 * the one-tap login (unavailable here) and its fallback password login to the main screen, and writes a screenshot
 * of the screen reached to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    /**
     * These are both the seeded account's credentials and the text typed into the form, so the
     * login succeeds only while they match.
     */
    static final String PHONE = "13800000000";
    static final String PASSWORD = "secret123";

    @Test
    public void start() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PHONE, PASSWORD, "Dr Start").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication(); // the manifest's Application, onCreate done
            System.out.println("[start] application " + app.getClass().getName() + ", server " + backend.baseUrl());

            // The launcher activity from the manifest, found through the package manager.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);
            try {
                DialogFragment consent = (DialogFragment) ((FragmentActivity) screen)
                        .getSupportFragmentManager().findFragmentByTag("privacy_policy");
                // Skipped when no fragment has this tag, so a run with consent already given still
                // goes on.
                if (consent != null) {
                    consent.requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
                }
                screen = follow(screen, "one-tap login");     // splash -> one-tap login
                screen = follow(screen, "password login");    // one-tap unavailable -> LoginActivityNew
                ((EditText) screen.findViewById(R.id.login_phone)).setText(PHONE);
                ((EditText) screen.findViewById(R.id.login_password)).setText(PASSWORD);
                ((CheckBox) screen.findViewById(R.id.login_agree)).setChecked(true);
                screen.findViewById(R.id.login_btn).performClick();
                screen = follow(screen, "main screen");       // LoginActivityNew -> MainActivity
                // Fifty idles of at least 20 ms each, a second or more in all, for the main
                // screen's requests to come back.
                for (int i = 0; i < 50; i++) idle();            // let the main screen load its data
                UserBean user = AppConfig.Settings.getUserValue();  // the user the login stored
                // Fails when no user was stored or when the stored uid is not the seeded
                // account's.
                if (user == null || !backend.uidOf(PHONE).equals(user.getUid())) {
                    throw new AssertionError("main screen opened but the seeded user is not signed in");
                }
                System.out.println("[start] signed in as " + user.getUid() + " " + user.getMobile());
            } finally {
                // In finally, so the screen the run stopped on is captured even after an
                // AssertionError; screen holds the last activity opened.
                screenshot(screen, new File("target/start-screen.png"));
            }
        }
    }

    private static Activity open(Intent intent) {
        // Resolves the intent to the activity that handles it. The class is then loaded by name
        // for Robolectric to build, and the component is set on the intent so the activity
        // receives it.
        ComponentName target = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            Class<? extends Activity> cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent.setComponent(target)).setup().get();
            System.out.println("[start] opened " + cls.getSimpleName());
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen to start its next screen (the app's own navigation) and opens it. */
    private static Activity follow(Activity from, String what) throws InterruptedException {
        // Up to 20 seconds; getNextStartedActivity gives null until the activity starts something.
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity(), 20000);
        if (next == null) {
            throw new AssertionError("stopped on " + from.getClass().getSimpleName() + ": no " + what + " opened");
        }
        return open(next);
    }

    /**
     * Polls until the supplier gives a non-null value or time runs out, and returns null on
     * timeout so each caller decides how to fail.
     */
    private static <T> T waitFor(Supplier<T> poll, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        T value;
        // Checked before each idle, so a value already there returns at once.
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        return value;
    }

    /**
     * Runs all due main-looper tasks, then sleeps 20 ms so work on other threads can post its
     * results.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void screenshot(Activity screen, File out) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi qualifiers, 360 by 640 dp at 2 pixels per dp gives a 720 by
        // 1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what lets this draw real pixels into the
        // bitmap.
        decor.draw(new Canvas(bitmap));
        // Creates target/ if needed; the relative path resolves against the working directory.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] " + screen.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}
