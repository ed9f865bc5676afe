package com.selnenia.marahTv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Serves fixed bytes by path on the host and port of the channel_url setting, and records the
 * paths asked for.
 */
class LoopbackServer {
    final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    LoopbackServer(String url, final Map<String, byte[]> files) throws IOException {
        Uri uri = Uri.parse(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * Advances the main looper's fake clock until the condition holds: what is loaded from the
     * server moves on only as that clock does.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue(condition.getAsBoolean());
    }

    void stop() {
        server.stop(0);
    }
}
