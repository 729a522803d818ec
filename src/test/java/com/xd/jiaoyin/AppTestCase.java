package com.xd.jiaoyin;

import android.app.Application;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The app as its host runs it: Robolectric creates JYApplication from the manifest for each test,
 * and the replacement server answers on the ports the app's settings name (one server for the
 * whole run, so each test makes its own accounts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    /**
     * Started before the first test's application is created, since JYApplication fetches the
     * dynamic config as it starts. The ports are those of the app's settings (server_access_port,
     * server_query_port, server_bump_port and the HTTP URLs); the config host (config.example in
     * the run's hosts file) is served on port 80 where this machine lets the run bind it.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new StubServer(9100, 9101, 9102, 9180, 80);
            server.start();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, as the app's background threads post to it, until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
