package com.ixbetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.SessionUtils;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the student-area tests share: a dashboard tile tap after sign-in, the rows of a list, and
 * the stand-in's data for checks of what the server holds.
 */
public abstract class StudentsTestBase extends AppTestBase {
    private static final int[] TILE_LISTS = {R.id.recycler_main_modules, R.id.recycler_view_main,
            R.id.recycler_analysis, R.id.recycler_generals, R.id.recycler_cards};

    /**
     * ButterKnife's click debouncing is a static flag set again by a posted message; a test that
     * ends right after such a click would leave it off for the next test.
     */
    @Before
    public void enableClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Signs in as user (password user + "123"), taps the dashboard tile and returns the intent it starts. */
    protected Intent tapTile(String user, String title) {
        SessionUtils.clear(context);
        DashboardActivityUna dash = open(DashboardActivityUna.class, signIn(user, user + "123"));
        for (int id : TILE_LISTS) {
            RecyclerView list = dash.findViewById(id);
            for (View row : rows(list)) {
                TextView text = row.findViewById(R.id.txtTileTitle);
                if (text != null && title.contentEquals(text.getText())) {
                    row.findViewById(R.id.layoutMain).performClick();
                    return shadowOf(dash).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Lays the list out tall enough for every row and returns the row views in adapter order. */
    protected static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return out;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    /** The texts of the view with this id in each row. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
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

    /** Drains the started activities and returns the last one with this action, or null. */
    protected static Intent started(android.app.Activity activity, String action) {
        Intent found = null;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            found = action.equals(i.getAction()) ? i : found;
        }
        return found;
    }

    /** A list of the stand-in's data (e.g. "Students"), live: changes show in later replies. */
    protected JsonArray serverList(String name) {
        try {
            Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(server);
            Field data = s.getClass().getDeclaredField("data");
            data.setAccessible(true);
            return ((JsonObject) data.get(s)).getAsJsonArray(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
