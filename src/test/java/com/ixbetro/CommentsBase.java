package com.ixbetro;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the comments, chat and notification tests: a pull to refresh, and a relay that
 * rewrites one method's reply on its way from the server to the app.
 */
public abstract class CommentsBase extends AppTestBase {
    private HttpServer relay;

    @org.junit.After
    public void stopRelay() {
        if (relay != null) {
            relay.stop(0);
        }
    }

    /** Pulls the list down as a finger does: the spinner turns and the listener runs. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /**
     * Points the app at a relay to the server that answers {@code method} with {@code reply}
     * and passes every other call through.
     */
    protected void relay(String method, String reply) throws Exception {
        stopRelay();
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            byte[] out;
            if (ex.getRequestURI().getPath().equals("/" + method)) {
                out = reply.getBytes(StandardCharsets.UTF_8);
            } else {
                HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI().getPath().substring(1)).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null) {
                    c.setRequestProperty("Authorization", auth);
                }
                try (OutputStream o = c.getOutputStream()) {
                    o.write(in);
                }
                try (InputStream i = c.getInputStream()) {
                    out = i.readAllBytes();
                }
            }
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        relay.start();
        pointAt("http://127.0.0.1:" + relay.getAddress().getPort() + "/");
    }
}
