package com.mineto;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in (stubs/java/backend) runs once per test JVM, loaded by the
 * system class loader so that every Robolectric sandbox talks to the same server; each test starts from its
 * seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Object server() throws Exception {
        Object server = System.getProperties().get("mineto.backend");
        if (server == null) {
            Class<?> c = Class.forName("backend.BackendServer", true, ClassLoader.getSystemClassLoader());
            server = c.getConstructor(int.class).newInstance(8087);
            c.getMethod("start").invoke(server);
            System.getProperties().put("mineto.backend", server);
        }
        return server;
    }

    /** The last one-time code the server printed in place of an SMS. */
    protected static String lastOtp() throws Exception {
        return (String) server().getClass().getMethod("lastOtp").invoke(server());
    }

    @Before
    public void resetServer() throws Exception {
        // Home_page installs a crash handler that ends the process; no test inherits it from another.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server().getClass().getMethod("reset").invoke(server());
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
