package com.ixbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.api.ApiClient;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.utils.AppUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

import stub.server.SchoolServer;

/** Helpers of the homework and notice tests: rows, tiles, hosts, direct server calls, seed edits. */
abstract class HomeworkBase extends AppTestBase {
    static final String X = "IxbeTro.intent.extra.";

    /**
     * Statics that outlive a test: ButterKnife's click debounce (re-enabled by a post that a test
     * ending first drops) and FileProvider's roots (each test has its own external storage dir).
     */
    @Before
    public void resetStatics() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView rv, int pos) {
        layout(rv);
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Scrolls to the bottom (the lists then ask for their next page) and waits for the replies. */
    static void scrollDown(RecyclerView rv) {
        layout(rv);
        rv.scrollBy(0, 1_000_000);
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the dashboard tile with this title and returns the intent it starts. */
    static Intent tile(Activity dash, String title) {
        for (int id : new int[]{R.id.recycler_main_modules, R.id.recycler_generals, R.id.recycler_analysis, R.id.recycler_cards}) {
            RecyclerView rv = dash.findViewById(id);
            for (int i = 0; rv.getAdapter() != null && i < count(rv); i++) {
                View v = row(rv, i);
                if (title.equals(((TextView) v.findViewById(R.id.txtTileTitle)).getText().toString())) {
                    v.findViewById(R.id.layoutMain).performClick();
                    return shadowOf(dash).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** A FragmentHolderActivity with an unknown tag (an empty frame) holding the fragment. */
    static FragmentActivity host(Fragment fragment, Bundle args) {
        FragmentActivity a = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent().putExtra(X + "frag_tag", "none")).setup().get();
        fragment.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        settle();
        return a;
    }

    static Fragment shownFragment(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Picks a menu item that asks first, then a button of the question. */
    static void confirm(Activity a, int item, int button) {
        a.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    String noNetwork() {
        return context.getString(R.string.no_network);
    }

    JsonObject work(int id) {
        return api("getWorkDetails", "WorkId", id).getAsJsonObject("Work");
    }

    /** Calls a server method directly with the signed-in user's token; DbCon is added. */
    JsonObject api(String method, Object... pairs) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("DbCon", "ixb_main");
            for (int i = 0; i < pairs.length; i += 2) {
                body.add((String) pairs[i], new com.google.gson.Gson().toJsonTree(pairs[i + 1]));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", AppUtils.getAuthToken(context));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Restarts the server on an edited copy of the seed (the files stay the shipped ones). */
    void reseed(Consumer<JsonObject> edit) throws Exception {
        server.stop();
        Path seed = Paths.get(SchoolServer.DEFAULT_SEED);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path dir = Files.createTempDirectory("seed");
        Files.createSymbolicLink(dir.resolve("files"), seed.toAbsolutePath().getParent().resolve("files"));
        Files.write(dir.resolve("seed.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        server = SchoolServer.start(0, dir.resolve("seed.json"));
        context.getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_SERVER_URL, server.baseUrl()).commit();
        ApiClient.getInstance(context).clear();
    }

    /** Seed edit: n more approved works of teacher class 11 (class V-A), due tomorrow. */
    static Consumer<JsonObject> moreWorks(int n) {
        return d -> {
            JsonArray works = d.getAsJsonArray("Works");
            for (int i = 0; i < n; i++) {
                works.add(JsonParser.parseString("{Id:" + (1000 + i) + ",Type:'Homework',Tc:11,Title:'Extra " + i
                        + "',Description:'x',Day:-1,Time:'09:00',DueDay:1,DueTime:'08:00',Approval:1}"));
            }
        };
    }

    /** Registers a viewer for pdf and doc files, so the app finds one. */
    void addViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        filter.addDataType("application/msword");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
