/*
 * Tests the notifications inbox and the push-detail screen against the seeded server data, signed
 * in as a parent or a teacher. Each test reaches the inbox from the dashboard through inbox(),
 * which waits for the first rows to load. The filter dialog, the category menu and row taps then
 * drive the screen. Started activities are turned into sorted, comparable strings by describe(),
 * and unreadOnServer() asks the API directly, so the tests can check the server's state as well as
 * the screen's. The expected numbers follow the seed: 15 unread and 8 read parent notifications,
 * shown 20 at a time under All.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.NotificationActivity;
import com.ixbetro.ui.NotificationDetailActivity;
import com.ixbetro.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** NotificationActivity (jobs N1-N6) and NotificationDetailActivity (ND1). */
public class CommentsNotificationTest extends CommentsBase {

    /** Signs in and taps the dashboard's notifications tile. */
    private NotificationActivity inbox(String user) {
        // The inbox is opened from the intent that the dashboard tile started, so it receives
        // whatever extras the dashboard puts on it.
        DashboardActivityUna dash = dashboard(user);
        NotificationActivity a = openStarted(NotificationActivity.class, startedBy(dash, dash.findViewById(R.id.layoutNotifications)));
        // Rows arrive asynchronously; returning earlier would make every count in the tests race
        // the reply, and an inbox with no rows would keep waiting here.
        waitFor(() -> count(a) > 0);
        return a;
    }

    private static RecyclerView list(NotificationActivity a) {
        return a.findViewById(R.id.recyclerNotification);
    }

    private static int count(NotificationActivity a) {
        return count(list(a));
    }

    private static String title(NotificationActivity a) {
        // The title names the active filter in parentheses, for example "Notifications(Unread)",
        // which is how the tests check which filter the screen applied.
        return a.getSupportActionBar().getTitle().toString();
    }

    /** Taps the filter button and picks All (0), Unread (1) or Read (2). */
    private static void filter(NotificationActivity a, int which) {
        // Settling first lets any pending load finish, so the dialog found next is the one the
        // button opens.
        settle();
        a.findViewById(R.id.fab).performClick();
        settle();
        // The latest dialog is taken to be the filter choice that the button just showed; the cast
        // fails if a different kind of dialog came last.
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both set to `which`, so index 0, 1 and 2 pick All, Unread and Read
        // in the dialog's order.
        choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
        settle();
    }

    private static boolean bold(View row) {
        TextView title = row.findViewById(R.id.txtNotificationTitle);
        // `&&` binds tighter than `||`, so a row counts as bold when its typeface style is bold or
        // its paint fakes bold; a null typeface still reaches the fake-bold check.
        return title.getTypeface() != null && title.getTypeface().getStyle() == Typeface.BOLD || title.getPaint().isFakeBoldText();
    }

    private int unreadOnServer() {
        // ChunkSize 100 is more than the parent's 23 rows, so one call covers them; the size of
        // this StatusId 0 reply is read as the unread count, 15 in the seed and 14 after one tap.
        return api("getNotifications", "UserId", "501", "UserTypeId", 2, "ChunkSize", 100,
                "ChunkStart", -1, "StatusId", 0, "CategoryId", -1).getAsJsonArray("RetreiveNotification").size();
    }

    /** The started screen and its extras, "#" before an int. */
    private static String describe(Intent i) {
        // When a tap started nothing, the entry reads "nothing", so the expected list still lines
        // up row by row.
        if (i == null) {
            return "nothing";
        }
        // A TreeSet orders extras by key, so the text does not depend on Bundle order, for example
        // "SubmitHomeworkActivity [STUDENT_ID=#1001, WORK_ID=#104]".
        TreeSet<String> extras = new TreeSet<>();
        Bundle b = i.getExtras();
        // An intent without extras yields an empty set, printed as "[]".
        for (String key : b == null ? new TreeSet<String>() : b.keySet()) {
            Object v = b.get(key);
            // The K prefix is stripped, and "#" marks an int, so STUDENT_ID=#1001 (int) and
            // STUDENT_ID=1001 (string) stay distinguishable.
            extras.add(key.replace(K, "") + "=" + (v instanceof Integer ? "#" : "") + v);
        }
        // getShortClassName gives a name such as ".ui.VideoActivity"; removing ".ui." leaves
        // "VideoActivity".
        return i.getComponent().getShortClassName().replace(".ui.", "") + " " + extras;
    }

    /** Taps the first n rows in turn: what each started, described. */
    private static List<String> tapEach(NotificationActivity a, int n) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            row(list(a), i).performClick();
            // getNextStartedActivity takes one intent per tap off the queue, so each entry belongs
            // to the row just tapped.
            opened.add(describe(shadowOf(a).getNextStartedActivity()));
        }
        return opened;
    }

    @Test
    public void parentOpensUnreadNotificationsFromDashboard() {
        NotificationActivity a = inbox("parent");
        // The screen starts on the Unread filter: 15 rows, with the newest unread work first.
        assertEquals("Notifications(Unread)", title(a));
        assertEquals(15, count(a));
        View first = row(list(a), 0);
        assertEquals("Submit assignment", text(first, R.id.txtNotificationTitle));
        // An unread row shows a bold title and the visible unread marker.
        assertTrue(bold(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.viewUnread).getVisibility());

        // The home item finishes the screen.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterSetsTitleAndReloads() {
        NotificationActivity a = inbox("parent");
        // Read shows 8 rows. All shows 20 of the 23, one page. Unread is back to 15.
        filter(a, 2);
        waitFor(() -> count(a) == 8);
        assertEquals("Notifications(Read)", title(a));
        filter(a, 0);
        waitFor(() -> count(a) == 20);
        assertEquals("Notifications(All)", title(a));
        filter(a, 1);
        waitFor(() -> count(a) == 15);
        assertEquals("Notifications(Unread)", title(a));
    }

    @Test
    public void pagesOfTwentyUntilAShorterPage() {
        NotificationActivity a = inbox("parent");
        // The last of 15 unread rows is a page shorter than 20, so no further load is running
        // afterwards; whichever dialog was shown last is no longer up.
        row(list(a), 14);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        filter(a, 0);
        waitFor(() -> count(a) == 20);
        // Row 19 ends a full page of 20, after which 3 more arrive (23); row 22 ends that short
        // page and brings nothing more.
        row(list(a), 19);
        waitFor(() -> count(a) == 23);
        row(list(a), 22);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryMenuReloads() {
        NotificationActivity a = inbox("parent");
        // Cards narrows the list to 2 rows. Messages leaves none and shows the no-record view. All
        // restores the 15 unread rows and hides that view again.
        shadowOf(a).clickMenuItem(R.id.action_cards);
        waitFor(() -> count(a) == 2);
        shadowOf(a).clickMenuItem(R.id.action_messages);
        waitFor(() -> a.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        shadowOf(a).clickMenuItem(R.id.action_all);
        waitFor(() -> count(a) == 15);
        assertEquals(View.GONE, a.findViewById(R.id.relative_no_record).getVisibility());
    }

    @Test
    public void tapMarksReadOnServerAndShowsItRead() throws Exception {
        NotificationActivity a = inbox("parent");
        // One tap marks the row read on the screen (marker INVISIBLE, title no longer bold) and on
        // the server (15 to 14).
        row(list(a), 0).performClick();
        waitFor(() -> row(list(a), 0).findViewById(R.id.viewUnread).getVisibility() == View.INVISIBLE);
        assertFalse(bold(row(list(a), 0)));
        assertEquals(14, unreadOnServer());
    }

    @Test
    public void everyTypeOpensItsScreenWithItsExtras() throws Exception {
        // The two parent card rows share this prefix and differ only in card_type, A or W.
        String card = "FragmentHolderActivity [CALL_FROM=Student, STUDENT_ID=1001, card_type=";
        // Expected starts in the All order across both pages, one per row, with the case and the
        // int-or-string form of each value exactly as the app sends them.
        String[] parent = {
                "SubmitHomeworkActivity [WORK_ID=#109]",
                "ViewDetailsActivity [CALL_FROM=Work, ID=#108]",
                "SubmitHomeworkActivity [STUDENT_ID=#1001, WORK_ID=#104]",
                "VideoActivity [ID=#1, IS_SCHOOL_VIDEO=true, con_is_video_id=M7lc1UVf-VE]",
                "ViewDetailsActivity [CALL_FROM=Work, ID=#103]",
                "ViewDetailsActivity [CALL_FROM=work, ID=#102, extra_activity_from=Notification]",
                "ViewDetailsActivity [CALL_FROM=Work, ID=#101]",
                "AppointmentListActivity []",
                "AppointmentListActivity []",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#201]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#209]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#207]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#204]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#203]",
                "FragmentHolderActivity [STUDENT_ID=#1001, frag_tag=StudentAttendanceCalendarFargment, name=Attendance]",
                "AdminNoteCommentActivity [PARENT_ID=501, STUDENT_ID=1001]",
                card + "A, frag_tag=PreviousWarningCardFragment]",
                card + "W, frag_tag=PreviousWarningCardFragment]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#202]",
                "ViewDetailsActivity [CALL_FROM=Notice, ID=#201]",
                "AdminNoteCommentActivity [CALL_FROM=Notification, STUDENT_ID=1001]",
                "WarningCardDetailActivity [CALL_FROM=Notification, ID=#2, card_type=A]",
                "WarningCardDetailActivity [CALL_FROM=Notification, ID=#1, card_type=W]"};
        // The prefix ends in "#", so the student id that follows is an int extra.
        String leave = "FragmentHolderActivity [STUDENT_ID=#";
        String teacherCard = "FragmentHolderActivity [CALL_FROM=Teacher, TEACHER_ID=301, card_type=";
        String[] teacher = {
                "NoticeDashboardTabActivity []",
                teacherCard + "A, frag_tag=PreviousWarningCardFragment]",
                teacherCard + "W, frag_tag=PreviousWarningCardFragment]",
                "LeaveApplicationsActivity []", "LeaveApplicationsActivity []", "LeaveApplicationsActivity []",
                "LeaveApplicationsActivity []", "LeaveApplicationsActivity []",
                leave + "2, extra_activity_from=Notification, frag_tag=TeacherLeaveFragment]",
                leave + "1, extra_activity_from=Notification, frag_tag=StudentLeaveFragment]"};

        NotificationActivity a = inbox("parent");
        filter(a, 0);
        waitFor(() -> count(a) == 20);
        // The second page must load too, so that all 23 rows can be tapped.
        row(list(a), 19);
        waitFor(() -> count(a) == 23);
        assertEquals(String.join("\n", parent), String.join("\n", tapEach(a, 23)));
        // Each tap marks its row read asynchronously, so the test waits until the server reports
        // no unread rows.
        waitFor(() -> unreadOnServer() == 0);

        NotificationActivity t = inbox("teacher");
        filter(t, 0);
        // The teacher's 10 rows fit in the first page.
        waitFor(() -> count(t) == 10);
        assertEquals(String.join("\n", teacher), String.join("\n", tapEach(t, 10)));
    }

    @Test
    public void pushTapForwardsByNoticeTypeAndFinishes() {
        // Each pair is a notice type and the screen it forwards to; null means the type starts
        // nothing.
        String[][] cases = {
                {"Notice", "NotificationViewActivity"}, {"Work", "NotificationViewActivity"},
                {"WCardApproval", "AdminWaningCardActivity"}, {"WCardParent", "FragmentHolderActivity"},
                {"ParentNoteComment", "AdminNoteDetailActivity"}, {"Outpass", "OutpassActivity"}, {"Birthday", null}};
        for (String[] c : cases) {
            // Every extra is a String, the id "7" included.
            Intent push = new Intent(context, NotificationDetailActivity.class).putExtra(AppUtils.EXTRA_NOTICE_TYPE, c[0])
                    .putExtra(AppUtils.EXTRA_ID, "7").putExtra(AppUtils.EXTRA_CLASS_ID, "1")
                    .putExtra(AppUtils.EXTRA_FROM_VALUE, "push").putExtra(AppUtils.EXTRA_STUDENT_ID, "1001");
            // setup() runs the lifecycle, and forwarding happens during it, so the activity is
            // already finishing when it returns.
            NotificationDetailActivity d = Robolectric.buildActivity(NotificationDetailActivity.class, push).setup().get();
            assertTrue(d.isFinishing());
            Intent next = shadowOf(d).getNextStartedActivity();
            if (c[1] == null) {
                assertNull(next);
                continue;
            }
            // The notice type is the failure message, naming the case that failed.
            assertEquals(c[0], c[1], next.getComponent().getShortClassName().replace(".ui.", ""));
            // Each extra is expected to be forwarded under the key it arrived with, and
            // "extra_activity_from" is added as "Notification".
            assertEquals("7", next.getStringExtra(K + "ID"));
            assertEquals(c[0], next.getStringExtra(K + "NOTICE_TYPE"));
            assertEquals("1", next.getStringExtra(K + "CLASS_ID"));
            assertEquals("push", next.getStringExtra(AppUtils.EXTRA_FROM_VALUE));
            assertEquals("1001", next.getStringExtra(K + "STUDENT_ID"));
            assertEquals("Notification", next.getStringExtra("extra_activity_from"));
            // Only WCardParent also gets a fragment tag and CALL_FROM "Dashboard".
            if (c[0].equals("WCardParent")) {
                assertEquals("PreviousWarningCardFragment", next.getStringExtra(K + "frag_tag"));
                assertEquals("Dashboard", next.getStringExtra(K + "CALL_FROM"));
            }
        }
    }

    @Test
    public void offlineScreensSayNoNetwork() {
        // Signing in comes before going offline, and the same no-network text is expected from
        // each screen.
        signIn("parent", "parent123");
        goOffline();
        String noNetwork = noNetwork();
        open(NotificationActivity.class, new Intent(context, NotificationActivity.class));
        assertEquals(noNetwork, latestToast());
        // Resetting toasts between screens makes latestToast reflect only the next screen.
        org.robolectric.shadows.ShadowToast.reset();
        open(com.ixbetro.ui.AdminNoteCommentActivity.class, new Intent(context, com.ixbetro.ui.AdminNoteCommentActivity.class)
                .putExtra(K + "STUDENT_ID", "1001").putExtra(K + "PARENT_ID", "501"));
        assertEquals(noNetwork, latestToast());
        org.robolectric.shadows.ShadowToast.reset();
        open(com.ixbetro.ui.CommentActivity.class, new Intent(context, com.ixbetro.ui.CommentActivity.class)
                .putExtra(K + "CALL_FROM", "Work").putExtra(K + "WORK_ID", 101));
        assertEquals(noNetwork, latestToast());
    }

    @Test
    public void refusalsShowTheServersMessage() {
        signIn("parent", "parent123");
        // Student 1003 is refused by the server, and its message is shown as a toast.
        open(com.ixbetro.ui.AdminNoteCommentActivity.class, new Intent(context, com.ixbetro.ui.AdminNoteCommentActivity.class)
                .putExtra(K + "STUDENT_ID", "1003").putExtra(K + "PARENT_ID", "501"));
        waitFor(() -> "Student not found.".equals(latestToast()));
        // Saving a login whose token is "stale" replaces the session, so the inbox's load is
        // refused with "Invalid token.".
        com.ixbetro.utils.SessionUtils.saveLogin(context, com.google.gson.JsonParser.parseString("{\"Token\":\"stale\"}").getAsJsonObject(), "");
        open(NotificationActivity.class, new Intent(context, NotificationActivity.class));
        waitFor(() -> "Invalid token.".equals(latestToast()));
    }
}
