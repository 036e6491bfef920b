/*
 * These tests open FreeTeachersActivity as admin directly from an intent and wait for the list to
 * fill. They check that the day spinner starts on today's weekday, that choosing another day
 * reloads Priya Nair's free periods for that day, and that tapping a teacher starts nothing. PRIYA
 * is indexed by spinner position, which position() derives from a Calendar.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.ui.FreeTeachersActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** FreeTeachersActivity (F1-F3), started by its intent as no screen opens it. */
public class TimetableFreeTeachersTest extends TimetableBase {

    /** Priya Nair's free periods in the seed, Monday first. */
    private static final String[] PRIYA = {"2", "1", "6", "5", "4", "3, 5, 6", "1, 2, 3, 4, 5, 6"};

    /**
     * The screen under test, set by openFreeTeachers().
     */
    private FreeTeachersActivity ft;

    /** Spinner position of a day: Monday 0 ... Sunday 6. */
    private static int position(Calendar day) {
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and adding 5 mod 7 shifts it so that Monday (2)
        // gives 0, Saturday (7) gives 5 and Sunday (1) gives 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private RecyclerView list() {
        return ft.findViewById(R.id.recyclerFreeTeachers);
    }

    /** The list names the four teachers; Priya's row gives her free periods of the day. */
    private void assertDay(int position) {
        List<String> names = texts(list(), R.id.txtTeacherName);
        assertEquals(Arrays.asList("Anita Sharma", "Vikram Rao", "Priya Nair", "Manoj Gupta"), names);
        // Priya is the third row, index 2.
        assertEquals("Free periods: " + PRIYA[position], texts(list(), R.id.txtFreePeriods).get(2));
        assertEquals(View.GONE, ft.findViewById(R.id.relative_no_record).getVisibility());
    }

    private void openFreeTeachers() {
        signIn("admin", "admin123");
        ft = open(FreeTeachersActivity.class, new Intent(context, FreeTeachersActivity.class));
        waitFor(() -> count(list()) > 0);
    }

    @Test
    public void f1OpensOnTodaysWeekday() {
        openFreeTeachers();
        int today = position(Calendar.getInstance());
        assertEquals(today, ((Spinner) ft.findViewById(R.id.spinDays)).getSelectedItemPosition());
        assertEquals("Free Teachers", ft.getSupportActionBar().getTitle());
        assertDay(today);
    }

    @Test
    public void f2ChangingTheDayReloads() {
        openFreeTeachers();
        int next = position(inDays(1));
        Spinner days = ft.findViewById(R.id.spinDays);
        days.setSelection(next);
        // The selection listener is dispatched from layout, so the spinner is measured and laid
        // out to make the new day take effect.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 100);
        // The old rows stay until the reload, so the wait checks for the new day's text and not
        // just for any rows.
        waitFor(() -> count(list()) > 0 && texts(list(), R.id.txtFreePeriods).get(2).equals("Free periods: " + PRIYA[next]));
        assertDay(next);
    }

    @Test
    public void f3TeacherTapStartsNothing() {
        openFreeTeachers();
        rows(list()).get(0).performClick();
        // A null here means that no activity was started at all.
        assertNull(shadowOf(ft).getNextStartedActivity());
    }
}
