/*
 * Checks that FragmentHolderActivity reads the frag_tag extra, hosts the matching fragment in its
 * content frame under a fixed tag, hands the intent's extras on as the fragment's arguments and
 * titles its action bar. The intents come from the real starters (dashboard tiles, notification
 * rows, buttons in the class list's rows) or are built by holder with the extras those starters
 * send. The local open points any such intent at the holder before AppTestBase's open starts it
 * and settles. Rows are found by their text in any shown list under a screen's decor view. Every
 * test but the Back test signs in first, so the session holds the ids the arguments are checked
 * against.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.Fragment.AdminContactFragment;
import com.ixbetro.Fragment.AllTeacherTimeTableFragment;
import com.ixbetro.Fragment.AttendanceReportFragment;
import com.ixbetro.Fragment.CreateDiaryFragment;
import com.ixbetro.Fragment.NewHomeworkFragment;
import com.ixbetro.Fragment.NewNoticeFragment;
import com.ixbetro.Fragment.NewNoticeFragmentCoordinator;
import com.ixbetro.Fragment.NewWarningCardFragment;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.Fragment.StudentAttendanceCalendarFargment;
import com.ixbetro.Fragment.StudentLeaveSummaryFragment;
import com.ixbetro.Fragment.TeacherLeaveSummaryFragment;
import com.ixbetro.ui.ClassListActivity;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.NotificationActivity;
import com.ixbetro.utils.SessionUtils;

import common.base.ui.BackPressHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** FragmentHolderActivity: each frag_tag opens its fragment, reached from tiles, lists and notifications. */
public class BusFragmentHolderTest extends AppTestBase {

    /** A fragment that takes the Back key first (none of the app's hosted fragments does). */
    public static class BackFirst extends Fragment implements BackPressHandler {
        /**
         * Counts the calls to handleBackPress, so the test can tell that both Back and Up reached
         * the fragment.
         */
        int asked;
        /**
         * The answer handleBackPress gives: true keeps the screen open, and the test sets it to
         * false to let the screen close.
         */
        boolean consume = true;

        @Override
        public boolean handleBackPress() {
            asked++;
            return consume;
        }
    }

    /**
     * Carries only the frag_tag extra under the K prefix and no component; the local open sets the
     * component.
     */
    private static Intent holder(String tag) {
        return new Intent().putExtra(K + "frag_tag", tag);
    }

    /**
     * Sets the component on the given intent itself, so a started intent taken from another screen
     * opens the holder even if it named another class; which fragment it opens is checked by held.
     */
    private FragmentHolderActivity open(Intent intent) {
        intent.setClassName(context, FragmentHolderActivity.class.getName());
        return open(FragmentHolderActivity.class, intent);
    }

    /** The fragment under the tag, checked to be of the type and to sit in the content frame. */
    private static <T extends Fragment> T held(FragmentHolderActivity activity, String tag, Class<T> type) {
        // Null when nothing was added under this tag, and the assertion then names the missing
        // tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        // Exact class equality, so a subclass placed under the tag fails here.
        assertEquals(type, fragment.getClass());
        // A fragment's id is the id of the container it was added to, so this rejects a fragment
        // added without a view container.
        assertEquals(R.id.contentFrame, fragment.getId());
        return type.cast(fragment);
    }

    /**
     * getTitle may return null, and then toString throws, so a holder that set no title fails the
     * test.
     */
    private static String title(FragmentHolderActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** The first row of a shown list that shows the text, or null. */
    private static View rowShowing(View root, String text) {
        // Lists are taken in depth-first view order and their rows in adapter order; the first
        // match wins.
        for (RecyclerView list : lists(root)) {
            for (View row : rows(list)) {
                // allTexts gathers every TextView in the row, so the text may sit in any nested
                // child, not only a top-level label.
                if (allTexts(row).contains(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the id (0: the row itself) inside the first list row that shows the text. */
    private static void tapRow(View root, String text, int id) {
        // With an id of 0 the row view itself is clicked, as for notification rows; otherwise the
        // button with that id inside it.
        View row = rowShowing(root, text);
        assertNotNull("no row shows " + text, row);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // isShown checks the view and all its ancestors, so lists under a hidden parent are
        // skipped; a shown list is not searched for lists nested in its rows.
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** FH4, FH12, FH13: the parent's Timetable, Warning/Appreciation Cards and Attendance tiles. */
    @Test
    public void dashboardTilesOpenTheirFragments() {
        // dashboard waits for the first sync, so SessionUtils holds the class and student ids
        // compared below.
        DashboardActivityUna dash = dashboard("parent");
        FragmentHolderActivity timetable = open(tapTile(dash, "Timetable"));
        Bundle args = held(timetable, AllTeacherTimeTableFragment.tag, AllTeacherTimeTableFragment.class).getArguments();
        // The session keeps the class id as a string while the fragment gets it as an int, so the
        // expected value is parsed.
        assertEquals(Integer.parseInt(SessionUtils.getClassId(context)), args.getInt(K + "CLASS_ID"));
        assertEquals("parent", args.getString(K + "USER_TYPE"));
        assertEquals("Timetable", title(timetable));

        FragmentHolderActivity warnings = open(tapTile(dash, "Warning Cards"));
        args = held(warnings, PreviousWarningCardFragment.TAG, PreviousWarningCardFragment.class).getArguments();
        // The Warning Cards tile passes card type "W"; for Appreciation Cards only the title is
        // checked.
        assertEquals("W", args.getString(K + "card_type"));
        assertEquals(SessionUtils.getStudentId(context), args.getString(K + "STUDENT_ID"));
        assertEquals("Warning Cards", title(warnings));

        assertEquals("Appreciation Cards", title(open(tapTile(dash, "Appreciation Cards"))));

        FragmentHolderActivity attendance = open(tapTile(dash, "Attendance"));
        args = held(attendance, StudentAttendanceCalendarFargment.TAG, StudentAttendanceCalendarFargment.class).getArguments();
        // STUDENT_ID travels as an int here but as a string to the warning-card fragment above.
        assertEquals(Integer.parseInt(SessionUtils.getStudentId(context)), args.getInt(K + "STUDENT_ID"));
        assertEquals("Attendance", title(attendance));
    }

    /** FH8, FH9: the teacher's unread student-leave and read teacher-leave notifications. */
    @Test
    public void notificationTapsOpenLeaveSummaries() {
        // Only the session that signIn stores is needed; the inbox is opened directly, not from
        // the dashboard.
        signIn("teacher", "teacher123");
        NotificationActivity inbox = open(NotificationActivity.class, new Intent(context, NotificationActivity.class));
        View root = inbox.getWindow().getDecorView();

        tapRow(root, "Isha Rao applied for leave.", 0);
        // getNextStartedActivity takes the intent the row tap started and removes it, so the later
        // tap's intent is the next one read.
        FragmentHolderActivity students = open(shadowOf(inbox).getNextStartedActivity());
        held(students, "StudentLeaveFragment", StudentLeaveSummaryFragment.class);
        assertEquals("Student Leaves", title(students));

        // Picks the third entry (position 2) of the dialog the fab opens; the wait below expects
        // the teacher-leave row to appear afterwards.
        inbox.findViewById(R.id.fab).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The list reloads from the server on another thread, so the row is polled for before it
        // is tapped.
        waitFor(() -> rowShowing(root, "Your leave was approved.") != null);
        tapRow(root, "Your leave was approved.", 0);
        FragmentHolderActivity teachers = open(shadowOf(inbox).getNextStartedActivity());
        held(teachers, "TeacherLeaveFragment", TeacherLeaveSummaryFragment.class);
        assertEquals("Teacher Leaves", title(teachers));
    }

    /** FH1-FH3: a student row's attendance, homework and notice buttons in the class list. */
    @Test
    public void studentListButtonsOpenTheStudentsPages() {
        signIn("teacher", "teacher123");
        ClassListActivity list = open(ClassListActivity.class, new Intent(context, ClassListActivity.class));
        View root = list.getWindow().getDecorView();
        // The class list fills from the server asynchronously; tapping earlier would find no row.
        waitFor(() -> rowShowing(root, "Aarav Verma") != null);

        // Clicks the attendance button inside the student's row rather than the row itself.
        tapRow(root, "Aarav Verma", R.id.btn_attandance);
        FragmentHolderActivity attendance = open(shadowOf(list).getNextStartedActivity());
        Bundle args = held(attendance, "AttendanceReport", AttendanceReportFragment.class).getArguments();
        assertEquals(1001, args.getInt(K + "STUDENT_ID"));
        // This extra key has no K prefix, unlike the others.
        assertEquals("Admin Student List", args.getString("extra_activity_from"));
        assertEquals("Attendance - Aarav Verma", title(attendance));

        tapRow(root, "Aarav Verma", R.id.btn_homework);
        FragmentHolderActivity homework = open(shadowOf(list).getNextStartedActivity());
        args = held(homework, PreviousHomeworkFragment.TAG, PreviousHomeworkFragment.class).getArguments();
        assertEquals(1001, args.getInt(K + "STUDENT_ID"));
        assertEquals("Homework - Aarav Verma", title(homework));

        tapRow(root, "Aarav Verma", R.id.btn_notice);
        FragmentHolderActivity notices = open(shadowOf(list).getNextStartedActivity());
        args = held(notices, "PreviousNoticeFragment", PreviousNoticeFragment.class).getArguments();
        // PARENT_ID arrives as a string, not an int like STUDENT_ID.
        assertEquals("501", args.getString(K + "PARENT_ID"));
        assertEquals("Notice - Aarav Verma", title(notices));
    }

    /** FH5-FH7, FH10, FH11, FH14: the create screens, with the extras their starters send. */
    @Test
    public void createScreensOpenWithTheirArguments() {
        signIn("teacher", "teacher123");
        // The extras mirror what the notice screen's starter sends, with ints, booleans and
        // strings mixed.
        Intent notice = holder(NewNoticeFragment.TAG).putExtra(K + "CLASS_ID", 1).putExtra(K + "DATE", true)
                .putExtra(K + "is_admin", false).putExtra(K + "CLASS_NAME", "V-A")
                .putExtra(K + "TEACHER_CLASS_ID", 7).putExtra(K + "TEACHER_ID", "301");
        FragmentHolderActivity activity = open(notice);
        Bundle args = held(activity, NewNoticeFragment.TAG, NewNoticeFragment.class).getArguments();
        assertEquals(1, args.getInt(K + "CLASS_ID"));
        assertEquals(7, args.getInt(K + "TEACHER_CLASS_ID"));
        assertTrue(args.getBoolean(K + "DATE"));
        // Asking with a default of true proves the false extra really reached the arguments rather
        // than being absent.
        assertFalse(args.getBoolean(K + "is_admin", true));
        assertEquals("301", args.getString(K + "TEACHER_ID"));
        assertEquals("Notice - V-A", title(activity));

        // The copy keeps every extra and only swaps the tag, so the coordinator must get the same
        // arguments and title.
        activity = open(new Intent(notice).putExtra(K + "frag_tag", NewNoticeFragmentCoordinator.TAG));
        args = held(activity, NewNoticeFragmentCoordinator.TAG, NewNoticeFragmentCoordinator.class).getArguments();
        assertEquals(1, args.getInt(K + "CLASS_ID"));
        assertEquals("301", args.getString(K + "TEACHER_ID"));
        assertEquals("Notice - V-A", title(activity));

        activity = open(holder("CreateDiaryFragment").putExtra(K + "CLASS_NAME", "V-A").putExtra(K + "CLASS_ID", 1));
        assertEquals(1, held(activity, "CreateDiaryFragment", CreateDiaryFragment.class).getArguments().getInt(K + "CLASS_ID"));
        assertEquals("Planner - V-A", title(activity));

        // The AdminNoteFragment tag hosts AdminContactFragment; tag and class name differ.
        activity = open(holder("AdminNoteFragment"));
        held(activity, "AdminNoteFragment", AdminContactFragment.class);
        assertEquals("Admin Note", title(activity));

        activity = open(holder(NewHomeworkFragment.TAG).putExtra(K + "DATE", true).putExtra(K + "CLASS_NAME", "V-A")
                .putExtra(K + "TEACHER_CLASS_ID", 7));
        args = held(activity, NewHomeworkFragment.TAG, NewHomeworkFragment.class).getArguments();
        assertEquals(7, args.getInt(K + "TEACHER_CLASS_ID"));
        assertTrue(args.getBoolean(K + "DATE"));
        assertEquals("Work - V-A", title(activity));

        // With card type "A" the title is still expected to read "Warning Cards".
        activity = open(holder(NewWarningCardFragment.TAG).putExtra(K + "card_type", "A").putExtra(K + "TEACHER_ID", "301"));
        assertEquals("301", held(activity, NewWarningCardFragment.TAG, NewWarningCardFragment.class).getArguments().getString(K + "TEACHER_ID"));
        assertEquals("Warning Cards", title(activity));
    }

    /** Tags match in any case and land under the holder's own tag; titles without a name; FH15 unknown tag. */
    @Test
    public void tagMatchingAndTitles() {
        signIn("parent", "parent123");
        // The tag is matched ignoring case, yet the fragment is stored under "AttendanceReport",
        // the holder's own spelling.
        FragmentHolderActivity activity = open(holder("ATTENDANCEREPORT").putExtra(K + "STUDENT_ID", 1001));
        held(activity, "AttendanceReport", AttendanceReportFragment.class);
        // Without a CLASS_NAME or student name extra the title is the bare page name.
        assertEquals("Attendance", title(activity));
        assertEquals("Homework", title(open(holder("previoushomeworkfragment").putExtra(K + "STUDENT_ID", 1001)
                .putExtra("extra_activity_from", "Admin Student List"))));
        // The class's simple name works as a tag here.
        assertEquals("Notice", title(open(holder(PreviousNoticeFragment.class.getSimpleName()).putExtra(K + "PARENT_ID", "501"))));
        assertEquals("Notices", title(open(holder(NewNoticeFragment.TAG))));
        assertEquals("Student Attendance", title(open(holder(StudentAttendanceCalendarFargment.TAG))));

        // An unknown tag opens the holder with no fragment and an empty content frame, and no
        // exception.
        FragmentHolderActivity unknown = open(holder("BusTripFragment"));
        assertTrue(unknown.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.contentFrame)).getChildCount());
    }

    /** FH16: Back and Up go to a BackPressHandler fragment first; when it declines, the screen closes. */
    @Test
    public void backAndUpAskTheFragmentFirst() {
        // Built without signing in and without settling; only the Back handling is under test.
        ActivityController<FragmentHolderActivity> controller = Robolectric.buildActivity(FragmentHolderActivity.class,
                holder("AdminNoteFragment").setClassName(context, FragmentHolderActivity.class.getName())).setup();
        FragmentHolderActivity activity = controller.get();
        BackFirst handler = new BackFirst();
        // Added without a container, and committed at once so it is attached before Back is
        // pressed.
        activity.getSupportFragmentManager().beginTransaction().add(handler, "handler").commitNow();

        // Back and then Up each ask the fragment; since it consumes both, the screen stays open
        // after two calls.
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(2, handler.asked);
        assertFalse(activity.isFinishing());

        // From now on the fragment declines, so the next Up should finish the activity.
        handler.consume = false;
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(3, handler.asked);
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CreateDiaryFragment"));
    }
}
