package com.ixbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.ui.FragmentHolderActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.Consumer;

/** Helpers of the homework and notice tests: paging, hosts, taps, the works on the server, seed edits. */
abstract class HomeworkBase extends AppTestBase {

    /** Scrolls to the bottom (the lists then ask for their next page) and waits for the replies. */
    static void scrollDown(RecyclerView rv) {
        layout(rv);
        rv.scrollBy(0, 1_000_000);
        settle();
    }

    /** A FragmentHolderActivity with an unknown tag (an empty frame) holding the fragment. */
    static FragmentActivity host(Fragment fragment, Bundle args) {
        FragmentActivity a = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent().putExtra(K + "frag_tag", "none")).setup().get();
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

    JsonObject work(int id) {
        return api("getWorkDetails", "WorkId", id).getAsJsonObject("Work");
    }

    /** Seed edit: n more approved works of teacher class 11 (class V-A), due tomorrow. */
    static Consumer<JsonObject> moreWorks(int n) {
        return moreWorks(n, 1);
    }

    /** Seed edit: n more works of teacher class 11 with this approval status (0 waits), due tomorrow. */
    static Consumer<JsonObject> moreWorks(int n, int approval) {
        return d -> {
            JsonArray works = d.getAsJsonArray("Works");
            for (int i = 0; i < n; i++) {
                works.add(JsonParser.parseString("{Id:" + (1000 + i) + ",Type:'Homework',Tc:11,Title:'Extra " + i
                        + "',Description:'x',Day:-1,Time:'09:00',DueDay:1,DueTime:'08:00',Approval:" + approval + "}"));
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
