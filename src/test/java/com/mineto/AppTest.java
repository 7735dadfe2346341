/*
 * Provides the shared base for Robolectric tests. A single backend server is started on first use,
 * kept across tests in a system property and reset before each test. Helpers pump the main looper,
 * store a signed-in user and collect visible texts. Every server call goes through reflection,
 * because the server class is loaded by the system class loader rather than the sandbox's. Tests
 * usually call storeLogin or signedIn to skip the login screens, then waitFor until the network
 * answers have been handled.
 */
package com.mineto;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.activity.Home_page;
import com.mineto.model.UserLoginDetails;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in (stubs/java/backend) runs once per test JVM, loaded by the
 * system class loader so that every Robolectric sandbox talks to the same server; each test starts from its
 * seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Object server() throws Exception {
        // System properties outlive each sandbox, because System is loaded outside them. The first
        // test therefore starts the server, and later tests find it here.
        Object server = System.getProperties().get("mineto.backend");
        if (server == null) {
            // Loading through the system class loader keeps one class, and so one instance,
            // visible from every sandbox. A sandbox loader would give each sandbox its own class.
            Class<?> c = Class.forName("backend.BackendServer", true, ClassLoader.getSystemClassLoader());
            server = c.getConstructor(int.class).newInstance(8087);
            // The server is started once on port 8087 and never stopped here, so it runs until the
            // JVM exits.
            c.getMethod("start").invoke(server);
            System.getProperties().put("mineto.backend", server);
        }
        return server;
    }

    /** The last one-time code the server printed in place of an SMS. */
    protected static String lastOtp() throws Exception {
        // server() returns the same instance both times, and the reflective result is cast to
        // String.
        return (String) server().getClass().getMethod("lastOtp").invoke(server());
    }

    @Before
    public void resetServer() throws Exception {
        // Home_page installs a crash handler that ends the process; no test inherits it from another.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Restores the seeded data, so no test depends on what an earlier test posted.
        server().getClass().getMethod("reset").invoke(server());
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because network answers come from real threads, which
        // the looper's simulated clock does not move.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Idling delivers whatever has been posted to the main thread, including network
            // responses handed over by background threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 20 ms gives the request threads real time to finish between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The seeded user's token (stubs/resources/backend/data.json). */
    protected static final String SEEDED = "seeded-test-user-jwt";

    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Stores what LoginActivity stores for the seeded user (SP userCridential, Paper userLoginDetails), with this jwt. */
    protected static void storeLogin(String jwt) throws Exception {
        // The jwt is inserted without escaping, so it must not contain quotes or backslashes.
        String json = "{\"hipid\":\"U1\",\"jwt\":\"" + jwt + "\",\"first_name\":\"Test\",\"last_name\":\"User\","
                + "\"email\":\"test.user@example.com\",\"mobile\":\"9876543210\",\"country\":\"+91\",\"gender\":\"Male\","
                + "\"birthdate\":\"1990-05-14T00:00:00\",\"referralcode\":\"TESTU100\"}";
        // commit writes synchronously, so the value is present before any activity under test
        // reads it.
        ctx().getSharedPreferences("userCridential", Context.MODE_PRIVATE).edit().putString("Data", json).commit();
        // Paper has to be initialised with a context before book() is used.
        Paper.init(ctx());
        Paper.book().write("userLoginDetails", new ObjectMapper().readValue(json, UserLoginDetails.class));
    }

    /** The last signedIn() Home_page's controller, to pause and resume it. */
    protected static ActivityController<Home_page> home;

    /** Home_page as it opens after sign-in. */
    protected static Home_page signedIn() throws Exception {
        storeLogin(SEEDED);
        // setup creates, starts, resumes and shows the activity, so the first screen's requests
        // have been issued by the time this returns.
        return (home = Robolectric.buildActivity(Home_page.class).setup()).get();
    }

    /** Visible texts under v, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out, and a view's own text is listed before its children's texts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
