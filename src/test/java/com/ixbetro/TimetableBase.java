package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.db.SettingsStore;
import com.ixbetro.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Ways in which the timetable tests reach rows, cells, dialogs and menus as a user does. */
abstract class TimetableBase extends AppTestBase {

    /** Waits for the first load: rows in the list, or its empty text. */
    static void waitLoaded(RecyclerView list, View empty) {
        waitFor(() -> count(list) > 0 || empty.getVisibility() == View.VISIBLE);
    }

    /** The strip cell of the day ("Sun"), tapped; the list is filtered by then. */
    static void tapDay(RecyclerView strip, String day) {
        for (View cell : rows(strip)) {
            if (cell.<TextView>findViewById(R.id.txtDate).getText().toString().startsWith(day)) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + day);
    }

    /** The strip's marked cell ("Fri\n18"). */
    static String markedDay(RecyclerView strip) {
        String marked = null;
        for (View cell : rows(strip)) {
            TextView t = cell.findViewById(R.id.txtDate);
            if (t.getCurrentTextColor() == 0xffffffff) {
                assertEquals("one marked cell", null, marked);
                marked = t.getText().toString();
            }
        }
        return marked;
    }

    /** The date, the marked cell and the day's periods in time order, or the empty text. */
    static void assertDay(Calendar day, int periods, TextView date, RecyclerView strip, RecyclerView list, View empty) {
        assertEquals(shown(day), date.getText().toString());
        assertEquals(cell(day), markedDay(strip));
        List<String> times = texts(list, R.id.txtTimeSlot);
        assertEquals(times.toString(), periods, times.size());
        List<String> sorted = new ArrayList<>(times);
        Collections.sort(sorted);
        assertEquals(sorted, times);
        assertEquals(periods == 0 ? View.VISIBLE : View.GONE, empty.getVisibility());
    }

    static String cell(Calendar day) {
        return new SimpleDateFormat("EEE\ndd", Locale.getDefault()).format(day.getTime());
    }

    static String shown(Calendar day) {
        return DateUtils.formatDate("MMM dd, yyyy", day.getTimeInMillis());
    }

    static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c;
    }

    /** The session's first or last day as the dashboard sync stored it ("MM/dd/yyyy"). */
    Calendar session(String key) throws Exception {
        String text = new SettingsStore().getString(context, key);
        assertNotNull(key, text);
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(text));
        return c;
    }

    /** Picks the day in the date picker shown under the tag. */
    static void pickDate(FragmentActivity activity, String tag, Calendar day) {
        settle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("date picker", picker);
        picker.getOnDateSetListener().onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        settle();
    }

    /** Opens the overflow menu of the view and chooses the item with the id. */
    static void overflow(View dot, int itemId) {
        dot.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The screen started next is the given one and carries the extras (K.* short names). */
    static Intent started(Activity from, Class<?> screen, String... extras) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (String key : extras) {
            String full = key.startsWith("extra_") ? key : K + key;
            assertTrue(screen.getSimpleName() + " " + key, next.hasExtra(full));
        }
        return next;
    }
}
