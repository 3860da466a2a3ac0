package com.zenbetra.testing;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * For Robolectric tests that talk to the back end's stand-in (stubs/server):
 * {@link #start()} in a @Before, then after an action {@link #waitFor} a condition, or
 * {@link #settle()} until the requests have been answered and their callbacks have run.
 */
public final class StubServerHelper {
    private static final long TIMEOUT_MS = 10000;

    public interface Condition {
        boolean met();
    }

    private StubServerHelper() {
    }

    /** Starts the stand-in once per JVM. It is loaded by the system class loader, outside
     *  Robolectric's per-sandbox loaders, so all tests share one server on port 80. */
    public static void start() {
        server("ensureStarted");
    }

    /** Drops what earlier requests stored: the server's tables are the seed files again. */
    public static void reset() {
        server("reset");
    }

    /** The server's stored row of that table whose key equals value, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> find(String table, String key, Object value) {
        try {
            return (Map<String, Object>) ClassLoader.getSystemClassLoader().loadClass("stubserver.Script")
                    .getMethod("find", String.class, String.class, Object.class).invoke(null, table, key, value);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: find", e);
        }
    }

    /** Runs the main looper (where requests call back) until the condition holds; fails after 10 s. */
    public static void waitFor(Condition c) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            if (ShadowChoreographer.isPaused()) {
                // frames follow the clock (AndroidHost): one frame on, so work a pending layout holds back runs
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (c.met()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            sleep();
        }
    }

    /** Runs the main looper until the server has been quiet for 500 ms (and at least 500 ms since
     *  this call) and the looper is idle: for requests whose outcome no condition tells. */
    public static void settle() {
        final long start = System.currentTimeMillis();
        waitFor(new Condition() {
            public boolean met() {
                return System.currentTimeMillis() - start >= 500 && (Boolean) server("isQuiet", 500L)
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    private static Object server(String method, Object... args) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
            return args.length == 0 ? c.getMethod(method).invoke(null) : c.getMethod(method, long.class).invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + method, e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
