package com.video.meng.guo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.video.meng.guo.config.Constant;

import java.util.function.BooleanSupplier;

import mediaserver.MediaServer;

/**
 * The server replacement on a free loopback port, and a wait that runs the main looper.
 */
public class TestSupport {
    private static MediaServer server;

    /** Starts the server replacement once per test JVM with fresh state and points Constant at it. */
    public static MediaServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new MediaServer().start();
        Constant.BASE_URL = server.baseUrl();
        Constant.SOCKET_URL = server.socketUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on the main thread). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
