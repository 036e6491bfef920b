package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.TeacherTimetableDialog;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.TimeTableActivity;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.server.SchoolServer;

/**
 * Shared base of the app's tests: a fresh school-server stand-in per test on a free port with the
 * app's server setting pointed at it, sign-in through LoginActivity, waiting on the paused main
 * looper while the server answers, and the ways the tests reach lists, tiles and the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The prefix of the app's intent extra keys. */
    protected static final String K = "IxbeTro.intent.extra.";
    /** The dashboard's tile grids, in the order a tile is looked for. */
    private static final int[] GRIDS = {R.id.recycler_main_modules, R.id.recycler_view_main,
            R.id.recycler_analysis, R.id.recycler_generals, R.id.recycler_cards};

    protected SchoolServer server;
    protected Context context;
    /** The dashboard last opened by openDashboard. */
    protected ActivityController<DashboardActivityUna> controller;

    /**
     * A fresh server, the app pointed at it and signed out; and the statics that outlive a test reset:
     * ButterKnife's click debounce (re-enabled by a post that a test ending first drops) and
     * FileProvider's roots (each test has its own storage dir).
     */
    @Before
    public void startServer() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = SchoolServer.start(0);
        context = RuntimeEnvironment.getApplication();
        pointAt(server.baseUrl());
        SessionUtils.clear(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets the app's server address and drops the client built for the old one. */
    protected void pointAt(String baseUrl) {
        context.getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_SERVER_URL, baseUrl).commit();
        ApiClient.getInstance(context).clear();
    }

    /** Stops the server and points the app at the next one. */
    protected void pointAt(SchoolServer next) {
        server.stop();
        server = next;
        pointAt(server.baseUrl());
    }

    /** Runs a new server on an edited copy of the seed (the files stay the shipped ones). */
    protected void reseed(Consumer<JsonObject> edit) throws IOException {
        Path seed = Paths.get(SchoolServer.DEFAULT_SEED);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path dir = Files.createTempDirectory("seed");
        Files.createSymbolicLink(dir.resolve("files"), seed.toAbsolutePath().getParent().resolve("files"));
        Files.write(dir.resolve("seed.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        pointAt(SchoolServer.start(0, dir.resolve("seed.json")));
    }

    /** Idles the main looper until the condition holds (server replies come on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Lets queued work run for a short while (replies the test does not wait on). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs what is due on the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through LoginActivity and returns the intent it starts (the dashboard's), with no
     * earlier toast or started screen left to be taken for its answer.
     */
    protected Intent signIn(String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        ((Button) activity.findViewById(R.id.btnSignIn)).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in afresh as the user (password user + "123") and opens the dashboard after its first sync. */
    protected DashboardActivityUna dashboard(String user) {
        SessionUtils.clear(context);
        return openDashboard(signIn(user, user + "123"), true);
    }

    /** Opens the dashboard with the sign-in's intent, after its first sync if asked. */
    protected DashboardActivityUna openDashboard(Intent intent, boolean synced) {
        controller = Robolectric.buildActivity(DashboardActivityUna.class, intent).setup();
        if (synced) {
            waitFor(() -> !SessionUtils.getLastSyncTime(context).isEmpty());
        }
        settle();
        return controller.get();
    }

    /** Starts the activity with the intent and lets its first server replies arrive. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the started screen, checked to be of the type. */
    protected <T extends Activity> T openStarted(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Opens the screen and closes it at once, before its server replies are idled in. */
    protected static void openAndClose(Class<? extends Activity> type, Intent intent) {
        Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
    }

    /**
     * Runs the screens' opening and closing while the server takes the calls but does not answer,
     * then lets the late failures in: a closed screen that still shows one fails the test.
     */
    protected void leaveBeforeTheReply(Runnable screens) throws IOException {
        try (ServerSocket silent = new ServerSocket(0)) {
            pointAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
            screens.run();
        }
        settle();
        assertNull(latestToast());
    }

    protected void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected String noNetwork() {
        return context.getString(R.string.no_network);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Toast toast() {
        return ShadowToast.getLatestToast();
    }

    /** Clicks the view and returns the screen it starts (screens started before are dropped). */
    protected static Intent startedBy(Activity activity, View view) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // not this click's
        }
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The dashboard tile with this title, laid out, from the given grids (else from all of them). */
    protected static View tile(Activity dash, String title, int... grids) {
        for (int id : grids.length > 0 ? grids : GRIDS) {
            for (View row : rows(dash.findViewById(id))) {
                TextView text = row.findViewById(R.id.txtTileTitle);
                if (text != null && title.contentEquals(text.getText())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the dashboard tile with this title and returns the intent it starts. */
    protected static Intent tapTile(Activity dash, String title) {
        return startedBy(dash, tile(dash, title));
    }

    /** Measures and lays the view out on a phone-sized screen (1080 x 1920). */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lays the list out scrolled to row i and returns that row's view. */
    protected static View row(RecyclerView list, int i) {
        layout(list);
        list.scrollToPosition(i);
        layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lays the list out and returns its row views in adapter order (none without a list or adapter). */
    protected static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return out;
        }
        layout(list);
        for (int i = 0; i < count(list); i++) {
            out.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The texts of the view with this id in each row. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(text(row, id));
        }
        return out;
    }

    /** All texts under a view, depth first. */
    protected static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The last fragment of the type that the activity holds, after queued work ran. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shownFragment(FragmentActivity activity, Class<T> type) {
        settle();
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = (T) f;
            }
        }
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /** Chooses line n (from 1) of the list dialog of the given type. */
    static void choose(FragmentActivity activity, Class<? extends DialogFragment> type, int n) {
        ListView list = ((AlertDialog) shownFragment(activity, type).getDialog()).getListView();
        list.performItemClick(null, n - 1, n - 1);
        settle();
    }

    /**
     * Signs in as the teacher, opens Timetable from the dashboard and chooses entry n of the row
     * menu of the V-A English period (there is one every day); returns the screen it starts.
     */
    protected Intent teacherRowMenu(int n) {
        TimeTableActivity tt = open(TimeTableActivity.class, tapTile(dashboard("teacher"), "Timetable"));
        RecyclerView periods = tt.findViewById(R.id.recycler_view);
        waitFor(() -> count(periods) > 0);
        for (View row : rows(periods)) {
            if (text(row, R.id.txtClassName).equals("V-A") && text(row, R.id.txtSubjectName).equals("English")) {
                row.findViewById(R.id.img_menu).performClick();
                choose(tt, TeacherTimetableDialog.class, n);
                return shadowOf(tt).getNextStartedActivity();
            }
        }
        throw new AssertionError("no V-A English period");
    }

    /** Calls a server method directly with the signed-in user's token; pairs are key, value; DbCon is added. */
    protected JsonObject api(String method, Object... pairs) {
        JsonObject body = new JsonObject();
        body.addProperty("DbCon", "ixb_main");
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        try {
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
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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

    /** A list of the stand-in's data (e.g. "Students"), live: changes show in later replies. */
    protected JsonArray serverList(String name) {
        return this.<JsonObject>store("data").getAsJsonArray(name);
    }
}
