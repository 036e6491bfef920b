package com.ixbetro;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ixbetro.api.ApiClient;
import com.ixbetro.api.ApiService;
import com.ixbetro.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import retrofit2.Call;

/**
 * Helpers of the comments, chat and notification tests: the server's own answer to a method
 * (what it now holds), rows of a list, a pull to refresh, and a relay that rewrites one method's
 * reply on its way from the server to the app.
 */
public abstract class CommentsBase extends AppTestBase {
    private HttpServer relay;

    @org.junit.After
    public void stopRelay() {
        if (relay != null) {
            relay.stop(0);
        }
    }

    /** Calls a server method with the signed-in user's token; pairs are key, value. */
    @SuppressWarnings("unchecked")
    protected JsonObject call(String method, Object... pairs) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) {
                body.addProperty((String) pairs[i], (Number) v);
            } else if (v instanceof Boolean) {
                body.addProperty((String) pairs[i], (Boolean) v);
            } else {
                body.addProperty((String) pairs[i], (String) v);
            }
        }
        ApiService api = ApiClient.getInstance(context).getApiService();
        Call<JsonObject> c = (Call<JsonObject>) ApiService.class.getMethod(method, String.class, JsonObject.class)
                .invoke(api, AppUtils.getAuthToken(context), body);
        return c.execute().body();
    }

    /** Lays the list out on a phone-sized screen and returns row i. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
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
        context.getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_SERVER_URL, "http://127.0.0.1:" + relay.getAddress().getPort() + "/").commit();
        ApiClient.getInstance(context).clear();
    }
}
