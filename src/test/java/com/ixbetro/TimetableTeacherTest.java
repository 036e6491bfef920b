/*
 * These tests cover TimeTableActivity as a teacher reaches it: the dashboard for the given user, a
 * tap on the Timetable tile, and the started intent opened. periods() holds Anita Sharma's seed
 * counts, and assertDay hands them to the base check of date, marked cell, order and empty text.
 * The tests cover the seven-day strip, a date picker that accepts the session's first and last
 * days and refuses the days just outside them, day taps, an empty Sunday for "priya", each
 * row-menu route with its extras, buttons and overflow items that start nothing, the legend and
 * Up.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.dialog.TeacherTimetableDialog;
import com.ixbetro.ui.AttendanceActivity;
import com.ixbetro.ui.DiaryActivity;
import com.ixbetro.ui.HomeworkTabActivity;
import com.ixbetro.ui.NoticeTabActivity;
import com.ixbetro.ui.PerformanceTabActivity;
import com.ixbetro.ui.StudentWarningCardListActivity;
import com.ixbetro.ui.SyllabusCoveredNextScreen;
import com.ixbetro.ui.TimeTableActivity;
import com.ixbetro.ui.widget.OptionsDialog;

import org.junit.Test;

import java.util.Calendar;

/** TimeTableActivity (T1-T6) as a teacher reaches it: the dashboard's Timetable tile. */
public class TimetableTeacherTest extends TimetableBase {

    private TimeTableActivity tt;

    /** Periods of the seed's teacher (Anita Sharma) on a weekday. */
    private static int periods(Calendar day) {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        // Sunday gives 2, Saturday 3 and every weekday 4.
        return dow == Calendar.SUNDAY ? 2 : dow == Calendar.SATURDAY ? 3 : 4;
    }

    private void openAs(String user) {
        tt = openStarted(TimeTableActivity.class, tapTile(dashboard(user), "Timetable"));
        // Waits for rows or the empty text, so users with an empty day also load.
        waitLoaded(list(), empty());
    }

    private RecyclerView list() {
        return tt.findViewById(R.id.recycler_view);
    }

    private RecyclerView strip() {
        return tt.findViewById(R.id.recycler_view_time);
    }

    private TextView empty() {
        return tt.findViewById(R.id.txt_empty);
    }

    private String date() {
        return text(tt, R.id.txt_date);
    }

    /** The rows shown are the teacher's periods of the day, in time order. */
    private void assertDay(Calendar day) {
        assertDay(day, periods(day), tt.findViewById(R.id.txt_date), strip(), list(), empty());
    }

    @Test
    public void t1OpensTodaysPeriodsSorted() {
        openAs("teacher");
        assertEquals("Time Table", tt.getSupportActionBar().getTitle());
        // One strip cell per weekday.
        assertEquals(7, rows(strip()).size());
        assertDay(Calendar.getInstance());
    }

    @Test
    public void t2DatePickerShowsThePickedDayAndRefusesDatesOutsideTheSession() throws Exception {
        openAs("teacher");
        Calendar start = session("SessionStartDate");
        Calendar end = session("SessionEndDate");
        // The clones leave start and end on the boundary days, which must be accepted, while the
        // copies move one day outside and must be refused.
        Calendar[] refused = {(Calendar) start.clone(), (Calendar) end.clone()};
        refused[0].add(Calendar.DAY_OF_YEAR, -1);
        refused[1].add(Calendar.DAY_OF_YEAR, 1);
        for (Calendar day : new Calendar[]{inDays(3), start, end, refused[0], refused[1]}) {
            // The shown date is captured so a refused pick can be checked to leave it unchanged.
            String before = date();
            tt.findViewById(R.id.txt_date).performClick();
            pickDate(tt, "date_dialog", day);
            // This is an identity check, which works because the loop runs over the very objects
            // held in refused.
            if (day == refused[0] || day == refused[1]) {
                assertEquals("Time table is not available for this session.", latestToast());
                assertEquals(before, date());
            } else {
                assertDay(day);
            }
        }
    }

    @Test
    public void t3DayTapFiltersEachWeekday() {
        openAs("teacher");
        for (int dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_WEEK, dow);
            tapDay(strip(), cell(day).substring(0, 3));
            settle();
            assertDay(day);
        }
    }

    @Test
    public void emptyDayShowsEmptyText() {
        // The seed gives this user no Sunday periods, so the check below expects zero rows and the
        // empty text.
        openAs("priya");
        Calendar sunday = Calendar.getInstance();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        tapDay(strip(), "Sun");
        settle();
        assertDay(sunday, 0, tt.findViewById(R.id.txt_date), strip(), list(), empty());
    }

    @Test
    public void t4RowMenuOpensEachScreen() {
        openAs("teacher");
        View row = rows(list()).get(0);
        // The class and subject of the row are read up front for the syllabus check at position 4.
        String className = text(row, R.id.txtClassName);
        String subject = text(row, R.id.txtSubjectName);
        // Each entry pairs the screen that dialog position n opens (index n - 1) with the short
        // extra names it must carry.
        Object[][] options = {
                {AttendanceActivity.class, new String[]{"TEACHER_CLASS_ID", "SELECTED_DATE", "CLASS_NAME", "CLASS_ID", "SUBID", "DATE", "extra_activity_from", "CALL_FROM"}},
                {HomeworkTabActivity.class, new String[]{"TEACHER_CLASS_ID", "CLASS_NAME", "TEACHER_ID", "DATE"}},
                {NoticeTabActivity.class, new String[]{"TEACHER_CLASS_ID", "CLASS_ID", "SELECTED_DATE", "CLASS_NAME", "SUBID", "TEACHER_ID", "USer_TEACHER_ID", "DATE"}},
                {SyllabusCoveredNextScreen.class, new String[]{"TEACHER_CLASS_ID", "CLASS_ID", "SUBJECT", "CLASS_NAME", "DATE"}},
                {DiaryActivity.class, new String[]{"CLASS_ID", "CLASS_NAME", "SUBJECT", "TEACHER_CLASS_ID"}},
                {StudentWarningCardListActivity.class, new String[]{"TEACHER_ID", "SUBID", "CLASS_ID", "card_type"}},
                {StudentWarningCardListActivity.class, new String[]{"TEACHER_ID", "SUBID", "CLASS_ID", "card_type"}},
                {PerformanceTabActivity.class, new String[]{"SUBJECT", "CLASS_NAME", "CLASS_ID", "SUBID", "extra_activity_from"}}};
        for (int n = 1; n <= options.length; n++) {
            row.findViewById(R.id.img_menu).performClick();
            choose(tt, TeacherTimetableDialog.class, n);
            Intent next = started(tt, (Class<?>) options[n - 1][0], (String[]) options[n - 1][1]);
            if (n == 1) {
                // Attendance gets the date shown on screen and DATE true for today.
                assertEquals(date(), next.getStringExtra(K + "SELECTED_DATE"));
                assertTrue(next.getBooleanExtra(K + "DATE", false));
            } else if (n == 4) {
                // The syllabus screen gets the class and subject joined by a hyphen in CLASS_NAME.
                assertEquals(className + "-" + subject, next.getStringExtra(K + "CLASS_NAME"));
            } else if (n == 6 || n == 7) {
                // Position 6 sends card type "W" and position 7 sends "A".
                assertEquals(n == 6 ? "W" : "A", next.getStringExtra(K + "card_type"));
            }
        }
    }

    @Test
    public void t5OtherRowButtonsStartNothing() {
        openAs("teacher");
        View row = rows(list()).get(0);
        for (int id : new int[]{R.id.btn_attendance, R.id.btn_homework, R.id.btn_notice, R.id.btn_syllabus}) {
            row.findViewById(id).performClick();
        }
        // Overflow item 4 is not clicked.
        for (int item : new int[]{1, 2, 3, 5, 6, 7}) {
            overflow(row.findViewById(R.id.img_dot), item);
        }
        // A single null covers every click above, since any started screen would be queued.
        assertNull(shadowOf(tt).getNextStartedActivity());
    }

    @Test
    public void t6LegendAndUp() {
        openAs("teacher");
        // Menu item 1 shows OptionsDialog, and Up finishes the screen.
        shadowOf(tt).clickMenuItem(1);
        shownFragment(tt, OptionsDialog.class);
        shadowOf(tt).clickMenuItem(android.R.id.home);
        assertTrue(tt.isFinishing());
    }
}
