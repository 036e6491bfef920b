package com.ixbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.ui.DashboardActivityUna;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Start-area test helpers: tap the dashboard's tiles, describe started screens, read and restart the stand-in. */
abstract class StartBase extends AppTestBase {

    /** Taps every tile of the grid: "title=what it opened" each, in order. */
    protected List<String> tapAll(DashboardActivityUna dash, int recyclerId) {
        List<String> out = new ArrayList<>();
        for (View tile : rows(dash.findViewById(recyclerId))) {
            out.add(text(tile, R.id.txtTileTitle) + "=" + click(dash, tile));
        }
        return out;
    }

    protected String tap(DashboardActivityUna dash, int recyclerId, String title) {
        return click(dash, tile(dash, title, recyclerId));
    }

    /** Clicks the view and tells what followed: started screens (described), else the toast, else "-". */
    protected String click(DashboardActivityUna dash, View view) {
        ShadowToast.reset();
        view.performClick();
        idle();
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
                parts.add(key.replace(K, "") + (value instanceof Integer ? "#" : "=") + value);
            }
        }
        return (head + (parts.isEmpty() ? "" : " " + String.join(" ", parts))).replace(server.baseUrl(), "{base}/");
    }

    /** The toolbar menu as the action bar shows it. */
    protected static Menu menu(DashboardActivityUna dash) {
        idle();
        return ((Toolbar) dash.findViewById(R.id.toolbar)).getMenu();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected JsonObject user(String name) {
        for (JsonElement u : serverList("Users")) {
            if (u.getAsJsonObject().get("UserName").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    /** Runs a new stand-in from the seed with the given School fields changed, and points the app at it. */
    protected void restartWithSchool(String schoolPatch) throws Exception {
        JsonObject patch = JsonParser.parseString(schoolPatch).getAsJsonObject();
        reseed(d -> patch.keySet().forEach(key -> d.getAsJsonObject("School").add(key, patch.get(key))));
    }
}
