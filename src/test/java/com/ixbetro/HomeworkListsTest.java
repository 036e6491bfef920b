/*
 * Tests the homework and notice list screens for parents, teachers and the admin, running under
 * Robolectric. Each test opens a list in one of three ways: from a dashboard tile, from an intent
 * carrying prefixed extras, or by hosting a list fragment with an argument bundle. It then reads
 * the RecyclerView's rows, taps them, and follows each started intent into ViewDetailsActivity.
 * The api() helper reads server state back, for example whether a work or notification survived.
 * Paging tests reseed extra works, scroll to the end and compare row counts page by page. Other
 * tests go offline, or ask for unknown ids, to check the toasts.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixbetro.Fragment.HomeworkNoticeFragment;
import com.ixbetro.Fragment.NewHomeworkFragment;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.HomeworkTabActivity;
import com.ixbetro.ui.ParentHomeworkNoticeActivity;
import com.ixbetro.ui.SubmitHomeworkActivity;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.ui.widget.OptionsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** The homework and notice lists of a parent and of the staff, their paging and their rows. */
public class HomeworkListsTest extends HomeworkBase {

    /**
     * Signs in as the parent and opens the tile with the given title. A null tile taps the
     * Announcements layout instead, so the same activity opens with notices rather than works. The
     * started intent is then launched, so the caller gets the screen the dashboard would show.
     */
    private ParentHomeworkNoticeActivity parentList(String tile) {
        DashboardActivityUna dash = dashboard("parent");
        Intent intent = tile == null ? startedBy(dash, dash.findViewById(R.id.layoutAnnouncements)) : tapTile(dash, tile);
        return open(ParentHomeworkNoticeActivity.class, intent);
    }

    /** Notifications of the parent marked read (the seen marks also mark them). */
    private boolean read(int notificationId) {
        // Asks for up to 99 notifications from ChunkStart -1, with StatusId 1 and CategoryId -1,
        // for user 501 of type 2. One reply should then hold the parent's whole filtered list.
        JsonArray list = api("getNotifications", "UserId", "501", "UserTypeId", 2, "ChunkSize", 99, "ChunkStart", -1,
                "StatusId", 1, "CategoryId", -1).getAsJsonArray("RetreiveNotification");
        // A linear scan by Id. An empty array, or no match, falls through to false.
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("Id").getAsInt() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /** H1, H4, V1 (parent homework), V6: the Homework tile lists the child's due works. */
    @Test
    public void parentHomeworkTileListsDueWorksAndOpensOne() {
        ParentHomeworkNoticeActivity list = parentList("Homework");
        RecyclerView rv = list.findViewById(R.id.recyclerPreviousWork);
        assertEquals(4, count(rv));
        // Checked before any row opens, so the assertTrue further down proves that opening the
        // details screen is what marks notification 21.
        assertFalse(read(21));
        row(rv, 0).performClick();
        // getNextStartedActivity removes the intent it returns. Each row click's intent must be
        // taken before the next click, or the wrong screen is opened.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("Homework", details.getStringExtra(K + "CALL_FROM"));
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, details);
        assertEquals("Hindi: poem recitation", text(vd, R.id.txtTitleDetail));
        assertTrue(shown(vd, R.id.txtContent));
        // The parent's view is read-only: both the edit box and the save button stay hidden.
        assertFalse(shown(vd, R.id.edtContent) || shown(vd, R.id.btnSave));
        // The expected label keeps its trailing space, because the comparison is exact.
        assertEquals("View Submitted Homework ", text(vd, R.id.btnSubmitHomework));
        assertTrue(read(21));
        // The work is already submitted, so the button leads to SubmitHomeworkActivity in view
        // mode for work 104 rather than to a new submission.
        vd.findViewById(R.id.btnSubmitHomework).performClick();
        Intent submit = shadowOf(vd).getNextStartedActivity();
        assertEquals(SubmitHomeworkActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(104, submit.getIntExtra(K + "WORK_ID", 0));
        assertTrue(submit.getBooleanExtra(K + "is_work_submitted", false));
        row(rv, 1).performClick();
        // Only the second row's work is expected to show the study-link image.
        assertTrue(shown(open(ViewDetailsActivity.class, shadowOf(list).getNextStartedActivity()), R.id.imgStudyLink));
    }

    /** H1 for notices, H5: Announcements lists the child's notices; a row opens as a notice. */
    @Test
    public void parentAnnouncementsListNoticesAndOpenOne() {
        // A null tile goes through the Announcements layout, so this list holds the child's
        // notices.
        ParentHomeworkNoticeActivity list = parentList(null);
        RecyclerView rv = list.findViewById(R.id.recyclerPreviousWork);
        assertEquals(4, count(rv));
        row(rv, 3).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // This CALL_FROM differs from the Homework tile's value. That difference is why the same
        // details screen renders a notice here, titled Announcements.
        assertEquals("PreviousNoticeFragment", details.getStringExtra(K + "CALL_FROM"));
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, details);
        assertEquals("Annual Day", text(vd, R.id.txtTitleDetail));
        assertEquals("Announcements", vd.getSupportActionBar().getTitle().toString());
        // Opening this one notice leaves both notifications 4 and 14 read.
        assertTrue(read(4) && read(14));
    }

    /**
     * H2 and its stop: pages of 20 by the last id, an empty page ends paging and keeps the list; a
     * page asked for offline is asked for again by the next scroll down.
     */
    @Test
    public void parentHomeworkPagesOnScroll() throws Exception {
        // Adds 25 works to the 4 the parent sees elsewhere, 29 in all: a first page of 20, then a
        // page of 9.
        reseed(moreWorks(25));
        ParentHomeworkNoticeActivity list = parentList("Homework");
        RecyclerView rv = list.findViewById(R.id.recyclerPreviousWork);
        assertEquals(20, count(rv));
        // The connected NetworkInfo is kept so it can be restored after goOffline.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        // Scrolling to the end offline only toasts no_network. The second page is not counted as
        // loaded, so it stays to be asked for.
        scrollDown(rv);
        assertEquals(noNetwork(), latestToast());
        assertEquals(20, count(rv));
        shadowOf(network).setActiveNetworkInfo(online);
        // Moving up first makes the next scrollDown a fresh scroll to the end, which asks for the
        // page again.
        rv.scrollBy(0, -500);
        scrollDown(rv);
        // 20 rows from the first page plus 9 from the second gives 29.
        assertEquals(29, count(rv));
        // The next page comes back empty, and a further scroll must not ask again. The count stays
        // 29, and the list is not swapped for the empty view.
        scrollDown(rv);
        scrollDown(rv);
        assertEquals(29, count(rv));
        assertTrue(shown(list, R.id.recyclerPreviousWork));
        assertFalse(shown(list, R.id.relative_no_record));
    }

    /** H3, PH5, PN5: the info item shows the legend. */
    @Test
    public void infoItemsShowTheLegend() {
        // Three hosts share the info item at menu position 1: the parent list, the staff
        // previous-works fragment for teacher class 11, and the previous notices for parent 501.
        for (FragmentActivity a : new FragmentActivity[]{parentList("Homework"),
                host(new PreviousHomeworkFragment(), teacherClass(11)), host(new PreviousNoticeFragment(), parent("501"))}) {
            shadowOf(a).clickMenuItem(1);
            // settle lets the dialog fragment's transaction commit before the lookup.
            settle();
            // The legend dialog is looked up under an empty tag.
            assertTrue(a.getSupportFragmentManager().findFragmentByTag("") instanceof OptionsDialog);
        }
    }

    /**
     * Builds the argument bundle the previous-notice fragment reads, with the parent id as a
     * string.
     */
    private static Bundle parent(String id) {
        Bundle b = new Bundle();
        b.putString(K + "PARENT_ID", id);
        return b;
    }

    /**
     * Builds the argument bundle the previous-works fragment reads, with the teacher class id as
     * an int.
     */
    private static Bundle teacherClass(int id) {
        Bundle b = new Bundle();
        b.putInt(K + "TEACHER_CLASS_ID", id);
        return b;
    }

    /** PH2 (C-PHF1), PH7, PH8, V13 for a work: a student's works, one deleted from its details. */
    @Test
    public void studentWorksFromStudentListReloadAfterDelete() {
        signIn("admin", "admin123");
        // frag_tag chooses which fragment the holder shows. extra_activity_from is the one key
        // here without the K prefix.
        FragmentHolderActivity holder = open(FragmentHolderActivity.class, new Intent().putExtra(K + "frag_tag", PreviousHomeworkFragment.TAG)
                .putExtra(K + "STUDENT_ID", 1001).putExtra(K + "name", "Aarav Verma").putExtra("extra_activity_from", "Admin Student List"));
        RecyclerView rv = holder.findViewById(R.id.recyclerPreviousWork);
        // The title joins "Homework - " with the name extra.
        assertEquals("Homework - Aarav Verma", holder.getSupportActionBar().getTitle());
        assertEquals(4, count(rv));
        // A first page that loads without error raises no toast.
        assertNull(latestToast());
        row(rv, 0).performClick();
        // The details screen is started for result. The holder can then reload the list when it
        // gets RESULT_OK back.
        ShadowActivity.IntentForResult started = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals("PreviousHomeworkFragment", started.intent.getStringExtra(K + "CALL_FROM"));
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, started.intent);
        assertEquals("Due Date", text(vd, R.id.txtlblTime));
        assertEquals("Hindi: poem recitation", text(vd, R.id.txtTitleDetail));
        // Passes item 1 and the positive button to confirm, which deletes the opened work.
        confirm(vd, 1, DialogInterface.BUTTON_POSITIVE);
        waitFor(vd::isFinishing);
        assertEquals("Work deleted successfully", latestToast());
        // Once work 104 is deleted, the server answers its details with Status Failed.
        assertEquals("Failed", api("getWorkDetails", "WorkId", 104).get("Status").getAsString());
        // Robolectric does not hand the finished screen's result back by itself, so it is
        // delivered to the holder by hand.
        shadowOf(holder).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // The reload is asynchronous, so the test waits until one row fewer is shown: 4 minus 1 is
        // 3.
        waitFor(() -> count(rv) == 3);
    }

    /** PH2 (the fix of paging there): a student's 29 works come at once; the end of the list asks for no page. */
    @Test
    public void studentWorksLoadAtOnceWithoutPaging() throws Exception {
        // Gives the same 29 works as the parent paging test. Opened from the student list, all 29
        // arrive in the first load.
        reseed(moreWorks(25));
        signIn("admin", "admin123");
        FragmentHolderActivity holder = open(FragmentHolderActivity.class, new Intent().putExtra(K + "frag_tag", PreviousHomeworkFragment.TAG)
                .putExtra(K + "STUDENT_ID", 1001).putExtra("extra_activity_from", "Admin Student List"));
        RecyclerView rv = holder.findViewById(R.id.recyclerPreviousWork);
        assertEquals(29, count(rv));
        // Scrolling to the end adds no rows and raises no toast, so no page request was made.
        scrollDown(rv);
        assertEquals(29, count(rv));
        assertNull(latestToast());
    }

    /**
     * PH1, PH4 with C-PHF2, PH7, PH8 in HomeworkTabActivity: teacher, Timetable, a row's menu
     * Homework lists the class's works in pages; a work updated from its details reloads the list.
     */
    @Test
    public void teacherTimetableHomeworkPagesAndReloadsAfterUpdate() throws Exception {
        // The extra works bring this class to a first page of 20 and a second page of 3, 23 in
        // all.
        reseed(moreWorks(21, 0));
        // The intent comes from item 2 of a timetable row's menu and opens HomeworkTabActivity.
        HomeworkTabActivity tab = openStarted(HomeworkTabActivity.class, teacherRowMenu(2));
        assertEquals("Homework - V-A", tab.getSupportActionBar().getTitle().toString());
        RecyclerView rv = tab.findViewById(R.id.recyclerPreviousWork);
        // The tab fills its list asynchronously, so the test waits rather than asserting at once.
        waitFor(() -> count(rv) == 20);
        scrollDown(rv);
        assertEquals(23, count(rv));

        row(rv, 0).performClick();
        ShadowActivity.IntentForResult details = shadowOf(tab).getNextStartedActivityForResult();
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, details.intent);
        ((EditText) vd.findViewById(R.id.edtContent)).setText("Revised");
        vd.findViewById(R.id.btnSave).performClick();
        waitFor(vd::isFinishing);
        // The result code is the one the details screen set. Any reload therefore depends on that
        // screen reporting success.
        shadowOf(tab).receiveResult(details.intent, shadowOf(vd).getResultCode(), new Intent());
        // The reload starts paging over, so the list is back to 20 rows, not 23.
        waitFor(() -> count(rv) == 20);
        // The server now holds the new description for the same work id.
        assertEquals("Revised", work(details.intent.getIntExtra(K + "WORK_ID", 0)).get("Description").getAsString());
    }

    /** PH6: "+" opens the new-work screen for the teacher class. */
    @Test
    public void adminOffersNewWorkForTheTeacherClass() {
        signIn("admin", "admin123");
        FragmentActivity a = host(new PreviousHomeworkFragment(), teacherClass(11));
        // Menu item 2 is the "+" action. It starts the create screen for result, carrying the
        // teacher class id 11.
        shadowOf(a).clickMenuItem(2);
        Intent create = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(11, create.getIntExtra(K + "TEACHER_CLASS_ID", 0));
        FragmentHolderActivity fh = open(FragmentHolderActivity.class, create);
        // The returned intent, opened in FragmentHolderActivity, shows NewHomeworkFragment.
        assertTrue(shownFragment(fh, R.id.contentFrame) instanceof NewHomeworkFragment);
    }

    /** PH3: works given as JSON are listed without the network. */
    @Test
    public void worksGivenAsJsonNeedNoNetwork() {
        signIn("admin", "admin123");
        // The test goes offline first, so any request would raise the no_network toast.
        // latestToast being null then shows none was made.
        goOffline();
        Bundle args = new Bundle();
        // The second work has no Type or Date, and both works are still listed.
        args.putString(K + "JSON", "[{WorkId:7,Type:'Test',Title:'Quiz',Date:'01/02/2030 10:00:00'},{WorkId:6,Title:'Read'}]");
        FragmentActivity a = host(new PreviousHomeworkFragment(), args);
        assertEquals(2, count(a.findViewById(R.id.recyclerPreviousWork)));
        assertNull(latestToast());
    }

    /** Empty first pages show the lists' empty texts. */
    @Test
    public void emptyListsShowTheirText() throws Exception {
        // Empties both the Works and Notices arrays, so every list's first page comes back empty.
        reseed(d -> {
            d.add("Works", new JsonArray());
            d.add("Notices", new JsonArray());
        });
        ParentHomeworkNoticeActivity works = parentList("Homework");
        assertTrue(shown(works, R.id.relative_no_record));
        assertFalse(shown(works, R.id.recyclerPreviousWork));
        assertEquals("Work not found.", text(works, R.id.empty_text));
        // Opens the notice list directly by intent with REPORT_TYPE ALL, instead of through the
        // dashboard.
        ParentHomeworkNoticeActivity notices = open(ParentHomeworkNoticeActivity.class, new Intent()
                .putExtra(K + "STUDENT_ID", 1001).putExtra(K + "REPORT_TYPE", "ALL").putExtra("extra_activity_from", "Notice"));
        assertTrue(shown(notices, R.id.relative_no_record));
        assertEquals("Notice not found.", text(notices, R.id.empty_text));
        // For the staff previous-works list only the empty view is checked, not its text.
        FragmentActivity prev = host(new PreviousHomeworkFragment(), teacherClass(11));
        assertTrue(shown(prev, R.id.relative_no_record));
        FragmentActivity prevNotices = host(new PreviousNoticeFragment(), parent("501"));
        assertTrue(shown(prevNotices, R.id.relative_no_record));
        assertEquals("Notice not found.", text(prevNotices, R.id.empty_text));
    }

    /** Offline the lists say no_network; a refusal shows its Message. */
    @Test
    public void listsOfflineAndRefused() {
        signIn("admin", "admin123");
        // Online, unknown parent 999 and teacher class 99 are refused. Each refusal's Message
        // becomes the toast.
        host(new PreviousNoticeFragment(), parent("999"));
        assertEquals("Parent not found.", latestToast());
        host(new PreviousHomeworkFragment(), teacherClass(99));
        assertEquals("Teacher class not found.", latestToast());
        goOffline();
        host(new PreviousHomeworkFragment(), teacherClass(11));
        assertEquals(noNetwork(), latestToast());
        // Resetting means the next latestToast can only come from the next screen; an earlier
        // identical toast would otherwise pass the assertion.
        ShadowToast.reset();
        // Offline, the same unknown parent gives no_network rather than the refusal, because no
        // request reaches the server.
        host(new PreviousNoticeFragment(), parent("999"));
        assertEquals(noNetwork(), latestToast());
        ShadowToast.reset();
        Bundle args = new Bundle();
        args.putString("extra_activity_from", "Homework");
        // HomeworkNoticeFragment is hosted with CALL_FROM DUE. It, too, shows no_network when
        // offline.
        args.putString(K + "CALL_FROM", "DUE");
        host(new HomeworkNoticeFragment(), args);
        assertEquals(noNetwork(), latestToast());
    }

    /** Lists left while the server is slow to answer drop the late replies. */
    @Test
    public void listsLeftBeforeTheReplyDropIt() throws Exception {
        signIn("admin", "admin123");
        // Each of the four list screens is opened and closed inside leaveBeforeTheReply, so its
        // request is still pending when the screen goes away.
        leaveBeforeTheReply(() -> {
            openAndClose(HomeworkTabActivity.class, new Intent().putExtra(K + "TEACHER_CLASS_ID", 11));
            for (String from : new String[] {"Notice", "Homework"}) {
                openAndClose(ParentHomeworkNoticeActivity.class, new Intent().putExtra(K + "STUDENT_ID", 1001)
                        .putExtra("extra_activity_from", from));
            }
            openAndClose(FragmentHolderActivity.class, new Intent().putExtra(K + "frag_tag", "PreviousNoticeFragment")
                    .putExtra(K + "PARENT_ID", "501"));
        });
    }
}
