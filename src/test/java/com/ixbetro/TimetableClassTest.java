/*
 * These tests cover the class timetable in two hosts: staff open AllTeacherTimeTableActivity with
 * a CLASS_ID after dashboard("admin"), and parents reach it through the dashboard's Timetable tile
 * in FragmentHolderActivity. periods() encodes the seed's period counts per class and weekday.
 * assertDay combines the base check (date, marked strip cell, count, time order, empty text) with
 * a check that every row names the expected class. The tests walk through day taps, the date
 * picker's session bounds, class picking, every row button, overflow and options route with their
 * extras, the attendance DATE flag, the legend menu and Up.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.dialog.ClassPickerDialog;
import com.ixbetro.dialog.ClassTimetableDialog;
import com.ixbetro.ui.AllTeacherTimeTableActivity;
import com.ixbetro.ui.AttendanceActivity;
import com.ixbetro.ui.DiaryActivity;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.GalleryActivity;
import com.ixbetro.ui.HomeworkTabActivity;
import com.ixbetro.ui.LeaveApplicationsActivity;
import com.ixbetro.ui.NoticeTabActivity;
import com.ixbetro.ui.PerformanceTabActivity;
import com.ixbetro.ui.StudentWarningCardListActivity;
import com.ixbetro.ui.SyllabusCoveredNextScreen;
import com.ixbetro.ui.TeacherProfileActivity;
import com.ixbetro.ui.widget.OptionsDialog;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/**
 * AllTeacherTimeTableFragment (AT1-AT6): for staff in AllTeacherTimeTableActivity, started by its
 * intent after the dashboard has synced the session; for parents through the dashboard's
 * Timetable tile and FragmentHolderActivity.
 */
public class TimetableClassTest extends TimetableBase {

    /**
     * Either host activity; list(), strip() and empty() look up their views through it, so they
     * follow whichever screen the test opened last.
     */
    private AppCompatActivity host;

    /** Periods of a seed class on a weekday. */
    private static int periods(int classId, Calendar day) {
        // Calendar numbers the days SUNDAY=1 to SATURDAY=7.
        int dow = day.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY) {
            // Class 3 has no Sunday periods; every other class has 2 on Sunday, and all classes
            // have 4 on Saturday.
            return classId == 3 && dow == Calendar.SUNDAY ? 0 : dow == Calendar.SUNDAY ? 2 : 4;
        }
        // dow % 2 == 0 picks Monday (2), Wednesday (4) and Friday (6); on those days class 3 has 5
        // periods, and every other case has 6. For example, class 3 on Wednesday gives 5 and class
        // 1 on Wednesday gives 6.
        return classId == 3 && dow % 2 == 0 ? 5 : 6;
    }

    /**
     * The dashboard is opened as admin first; session() later reads the session dates that the
     * dashboard sync stored.
     */
    private void openStaff(int classId) {
        dashboard("admin");
        host = open(AllTeacherTimeTableActivity.class,
                new Intent(context, AllTeacherTimeTableActivity.class).putExtra(K + "CLASS_ID", classId));
        // The wait ends on either rows or the empty text, so a day without periods does not stall
        // the test.
        waitLoaded(list(), empty());
    }

    private RecyclerView list() {
        return host.findViewById(R.id.recyclerPreviousWork);
    }

    private RecyclerView strip() {
        return host.findViewById(R.id.recyclerTime);
    }

    private TextView empty() {
        return host.findViewById(android.R.id.empty);
    }

    /** The class's periods of the day, in time order, and only that class. */
    private void assertDay(String className, int classId, Calendar day) {
        // The expected count comes from periods(), so a different seed would need new numbers
        // there.
        assertDay(day, periods(classId, day), host.findViewById(R.id.date), strip(), list(), empty());
        // Every row must name the class, so a row belonging to another class fails the test.
        for (String name : texts(list(), R.id.txtClassName)) {
            assertEquals(className, name);
        }
    }

    @Test
    public void at1StaffSeeTheClassTeacherViewWithClassPickerAndLegend() {
        openStaff(1);
        assertEquals("Time Table", host.getSupportActionBar().getTitle());
        assertDay("V-A", 1, Calendar.getInstance());
        // For staff, the class-picker button and menu item 1 (the legend) are both present.
        assertEquals(View.VISIBLE, host.findViewById(R.id.fab).getVisibility());
        assertNotNull(shadowOf(host).getOptionsMenu().findItem(1));
    }

    @Test
    public void at1ParentSeesTheChildsClassWithoutPickerOrLegend() {
        // The intent that the tile starts is opened in FragmentHolderActivity, the parent's route.
        host = openStarted(FragmentHolderActivity.class, tapTile(dashboard("parent"), "Timetable"));
        waitLoaded(list(), empty());
        // The parent's title reads "Timetable", unlike the staff title "Time Table".
        assertEquals("Timetable", String.valueOf(host.getSupportActionBar().getTitle()));
        assertDay("V-A", 1, Calendar.getInstance());
        // Parents get neither the class picker nor the legend item.
        assertEquals(View.GONE, host.findViewById(R.id.fab).getVisibility());
        assertNull(shadowOf(host).getOptionsMenu().findItem(1));
    }

    @Test
    public void at2DayTapFiltersEachWeekdayEmptyDayIncluded() {
        // Class 3 is used because its Sunday has no periods, so the loop also covers the empty
        // text.
        openStaff(3);
        for (int dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
            Calendar day = Calendar.getInstance();
            // Moves the date to each weekday of the current week; cell(day).substring(0, 3) gives
            // the day abbreviation, such as "Sun", that tapDay looks for.
            day.set(Calendar.DAY_OF_WEEK, dow);
            tapDay(strip(), cell(day).substring(0, 3));
            settle();
            assertDay("VII-A", 3, day);
        }
    }

    @Test
    public void at3DatePickerShowsThePickedDayAndRefusesDatesOutsideTheSession() throws Exception {
        openStaff(1);
        // One day past the session's end, which the picker must refuse.
        Calendar end = session("SessionEndDate");
        end.add(Calendar.DAY_OF_YEAR, 1);
        host.findViewById(R.id.date).performClick();
        pickDate(host, "Datepickerdialog", end);
        // After the refusal the screen stays on today, as the next line checks.
        assertEquals("Time table is not available for this session.", latestToast());
        assertDay("V-A", 1, Calendar.getInstance());
        host.findViewById(R.id.date).performClick();
        pickDate(host, "Datepickerdialog", inDays(3));
        assertDay("V-A", 1, inDays(3));
    }

    @Test
    public void at4ClassPickReloadsForThePickedDate() {
        openStaff(1);
        Calendar today = Calendar.getInstance();
        int dow = today.get(Calendar.DAY_OF_WEEK);
        // Always lands on a later weekend day: the coming Sunday, or Saturday when today is
        // Sunday. For example, Wednesday (4) gives 8 - 4 = 4 days later, a Sunday. That day's
        // period count differs from a weekday's, so a reload for the wrong date shows up.
        Calendar day = inDays(dow == Calendar.SUNDAY ? 6 : 8 - dow);
        host.findViewById(R.id.date).performClick();
        pickDate(host, "Datepickerdialog", day);
        host.findViewById(R.id.fab).performClick();
        // Position 2 in the class picker is VI-A, class id 2, as the next checks expect.
        choose(host, ClassPickerDialog.class, 2);
        // The earlier rows of V-A are still present until the reload, so the wait checks for the
        // new class name.
        waitFor(() -> texts(list(), R.id.txtClassName).contains("VI-A"));
        assertEquals("VI-A", host.getSupportActionBar().getTitle());
        assertEquals(2, AllTeacherTimeTableActivity.selectedClassId);
        // Passes only if the reload used the picked day rather than today.
        assertDay("VI-A", 2, day);
    }

    @Test
    public void at5RowButtonsOverflowAndOptionsOpenTheirScreens() {
        openStaff(1);
        View row = rows(list()).get(0);
        row.findViewById(R.id.btn_syllabus).performClick();
        // started() also checks that each short extra name is present on the intent.
        started(host, SyllabusCoveredNextScreen.class, "TEACHER_CLASS_ID", "CLASS_ID", "SUBJECT", "CLASS_NAME", "DATE");
        row.findViewById(R.id.btn_homework).performClick();
        started(host, HomeworkTabActivity.class, "TEACHER_CLASS_ID", "CLASS_NAME", "TEACHER_ID", "DATE");
        row.performClick();
        started(host, TeacherProfileActivity.class, "TEACHER_ID");

        // Overflow item n opens dot[n - 1]; items 5 and 8 both open the card list.
        Class<?>[] dot = {NoticeTabActivity.class, GalleryActivity.class, DiaryActivity.class, AttendanceActivity.class,
                StudentWarningCardListActivity.class, LeaveApplicationsActivity.class, PerformanceTabActivity.class,
                StudentWarningCardListActivity.class};
        for (int n = 1; n <= dot.length; n++) {
            overflow(row.findViewById(R.id.btn_dot), n);
            Intent next = started(host, dot[n - 1]);
            if (n == 5 || n == 8) {
                // Item 5 sends card type "W" and item 8 sends "A".
                assertEquals(n == 5 ? "W" : "A", next.getStringExtra(K + "card_type"));
            }
        }
        // Options dialog position n maps to options[n - 1]; positions 7 and 8 are the two card
        // lists.
        Class<?>[] options = {SyllabusCoveredNextScreen.class, HomeworkTabActivity.class, NoticeTabActivity.class,
                GalleryActivity.class, DiaryActivity.class, AttendanceActivity.class, StudentWarningCardListActivity.class,
                StudentWarningCardListActivity.class, LeaveApplicationsActivity.class, PerformanceTabActivity.class};
        for (int n = 1; n <= options.length; n++) {
            // The dialog is opened again before each choice.
            row.findViewById(R.id.img_category).performClick();
            choose(host, ClassTimetableDialog.class, n);
            Intent next = started(host, options[n - 1]);
            if (n == 7 || n == 8) {
                assertEquals(n == 7 ? "W" : "A", next.getStringExtra(K + "card_type"));
            }
        }
    }

    /** AT5: the row overflow's Warning Card (5) and Appreciation Card (8) list the row's class. */
    @Test
    public void dotCardEntriesListTheRowsClassStudents() {
        openStaff(1);
        for (int n : new int[]{5, 8}) {
            overflow(rows(list()).get(0).findViewById(R.id.btn_dot), n);
            // The started intent is opened as a real activity so that its list loads.
            StudentWarningCardListActivity cards = open(StudentWarningCardListActivity.class, started(host, StudentWarningCardListActivity.class));
            RecyclerView students = cards.findViewById(R.id.recyclerStudent);
            waitFor(() -> count(students) > 0);
            // Both card types list the same five students of V-A, the class of the row.
            assertEquals(Arrays.asList("Aarav Verma", "Diya Singh", "Kabir Mehta", "Isha Rao", "Vivaan Gupta"),
                    texts(students, R.id.txtStudentName));
        }
    }

    /** Attendance's DATE extra says whether the shown day is today, however it was reached. */
    @Test
    public void attendanceDateIsTrueOnlyForToday() {
        openStaff(1);
        Calendar today = Calendar.getInstance();
        // Picks a day next to today in the same week: tomorrow if today is the week's first day,
        // otherwise yesterday. With Sunday first, a Sunday gives Monday and a Thursday gives
        // Wednesday. Today's cell then stays in the strip for the tap below.
        Calendar other = inDays(today.get(Calendar.DAY_OF_WEEK) == today.getFirstDayOfWeek() ? 1 : -1);
        host.findViewById(R.id.date).performClick();
        pickDate(host, "Datepickerdialog", other);
        // Overflow item 4 is Attendance.
        overflow(rows(list()).get(0).findViewById(R.id.btn_dot), 4);
        Intent picked = started(host, AttendanceActivity.class);
        assertEquals(shown(other), picked.getStringExtra(K + "SELECTED_DATE"));
        // The default of true makes the check fail if the extra is missing.
        assertFalse(picked.getBooleanExtra(K + "DATE", true));

        // Goes back to today through the strip; option 6 in the dialog is Attendance, and its DATE
        // must now be true.
        tapDay(strip(), cell(today).substring(0, 3));
        settle();
        rows(list()).get(0).findViewById(R.id.img_category).performClick();
        choose(host, ClassTimetableDialog.class, 6);
        assertTrue(started(host, AttendanceActivity.class).getBooleanExtra(K + "DATE", false));
    }

    @Test
    public void at6LegendAndUp() {
        openStaff(1);
        // Menu item 1 shows OptionsDialog, and Up finishes the host.
        shadowOf(host).clickMenuItem(1);
        shownFragment(host, OptionsDialog.class);
        shadowOf(host).clickMenuItem(android.R.id.home);
        assertTrue(host.isFinishing());
    }
}
