package com.ixbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.api.ApiClient;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.SessionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import stub.server.SchoolServer;

/** Start-area test helpers: sign in and open the dashboard, tap its tiles, describe started screens, read the stand-in. */
abstract class StartBase extends AppTestBase {
    protected ActivityController<DashboardActivityUna> controller;

    /** As the base's, with no earlier toast or started screen left to be taken for its answer. */
    @Override
    protected Intent signIn(String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        return super.signIn(user, password);
    }

    /** Signs in afresh as the user (password user + "123") and opens the dashboard after its first sync. */
    protected DashboardActivityUna dashboard(String user) {
        SessionUtils.clear(context);
        Intent intent = signIn(user, user + "123");
        return openDashboard(intent, true);
    }

    protected DashboardActivityUna openDashboard(Intent intent, boolean synced) {
        controller = Robolectric.buildActivity(DashboardActivityUna.class, intent).setup();
        if (synced) {
            waitFor(() -> !SessionUtils.getLastSyncTime(context).isEmpty());
        }
        settle();
        return controller.get();
    }

    /** The tile views of one grid, laid out. */
    protected static List<View> tiles(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    /** Taps every tile of the grid: "title=what it opened" each, in order. */
    protected List<String> tapAll(DashboardActivityUna dash, int recyclerId) {
        List<String> out = new ArrayList<>();
        for (View tile : tiles(dash.getWindow().getDecorView(), recyclerId)) {
            out.add(text(tile, R.id.txtTileTitle) + "=" + click(dash, tile));
        }
        return out;
    }

    protected String tap(DashboardActivityUna dash, int recyclerId, String title) {
        for (View tile : tiles(dash.getWindow().getDecorView(), recyclerId)) {
            if (text(tile, R.id.txtTileTitle).equals(title)) {
                return click(dash, tile);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Clicks the view and tells what followed: started screens (described), else the toast, else "-". */
    protected String click(DashboardActivityUna dash, View view) {
        ShadowToast.reset();
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        Intent started;
        while ((started = shadowOf(dash).getNextStartedActivity()) != null) {
            out.append(out.length() > 0 ? " + " : "").append(describe(started));
        }
        return out.length() > 0 ? out.toString() : latestToast() != null ? "toast:" + latestToast() : "-";
    }

    /** Screen (class name less "Activity", or action and address) and extras: keys less the app prefix, ints as key#n. */
    protected String describe(Intent intent) {
        String head = intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceAll(".*\\.|Activity$", "")
                : intent.getAction() + " " + intent.getData();
        Bundle extras = intent.getExtras();
        TreeSet<String> parts = new TreeSet<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                parts.add(key.replace("IxbeTro.intent.extra.", "") + (value instanceof Integer ? "#" : "=") + value);
            }
        }
        return (head + (parts.isEmpty() ? "" : " " + String.join(" ", parts))).replace(server.baseUrl(), "{base}/");
    }

    /** The toolbar menu as the action bar shows it. */
    protected static Menu menu(DashboardActivityUna dash) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((Toolbar) dash.findViewById(R.id.toolbar)).getMenu();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A field of the running stand-in's store (its data, its sessions). */
    @SuppressWarnings("unchecked")
    protected <T> T store(String field) {
        try {
            Field f = SchoolServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(server);
            Field g = store.getClass().getDeclaredField(field);
            g.setAccessible(true);
            return (T) g.get(store);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected JsonObject user(String name) {
        JsonObject data = store("data");
        for (com.google.gson.JsonElement u : data.getAsJsonArray("Users")) {
            if (u.getAsJsonObject().get("UserName").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    /** Runs a new stand-in from the seed with the given School fields changed, and points the app at it. */
    protected void restartWithSchool(String schoolPatch) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SchoolServer.DEFAULT_SEED)), "UTF-8")).getAsJsonObject();
        JsonObject patch = JsonParser.parseString(schoolPatch).getAsJsonObject();
        for (String key : patch.keySet()) {
            seed.getAsJsonObject("School").add(key, patch.get(key));
        }
        Path file = Files.createTempFile("start-seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes("UTF-8"));
        pointAt(SchoolServer.start(0, file));
    }

    protected void pointAt(SchoolServer next) {
        server.stop();
        server = next;
        context.getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_SERVER_URL, server.baseUrl()).commit();
        ApiClient.getInstance(context).clear();
    }
}
