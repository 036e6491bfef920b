/*
 * Tests the previous-notice lists and NoticeTabActivity, signed in as the admin. A parent's
 * notices reload after one is deleted, and the admin's Previous tab pages through 25 added
 * notices. A class notice's details show its recipients. A timetable entry shows one class's
 * notices and reloads after a create only when asked to refresh. Keeping is a fragment added to
 * the tabs so the back press can be held, and the test then checks the press does not close the
 * screen.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixbetro.Fragment.NewNoticeFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.NoticeTabActivity;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.utils.AppUtils;

import common.base.ui.BackPressHandler;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The previous-notice lists and the notice tabs. */
public class HomeworkNoticesTest extends HomeworkBase {

    /** A fragment that keeps the back press, as a BackPressHandler may. */
    public static class Keeping extends Fragment implements BackPressHandler {
        /**
         * Returning true claims the press. The hosting activity must not finish while this
         * fragment is attached.
         */
        @Override
        public boolean handleBackPress() {
            return true;
        }
    }

    /** PN1, PN7, PN9 (C-PNF1), V13 for a notice: a parent's notices, one deleted, reloaded for that parent. */
    @Test
    public void parentNoticesFromStudentListReloadAfterDelete() {
        signIn("admin", "admin123");
        FragmentHolderActivity holder = open(FragmentHolderActivity.class, new Intent(context, FragmentHolderActivity.class)
                .putExtra(K + "frag_tag", "PreviousNoticeFragment").putExtra(K + "PARENT_ID", "501").putExtra(K + "name", "Aarav Verma"));
        RecyclerView rv = holder.findViewById(R.id.recyclerPreviousWork);
        assertEquals("Notice - Aarav Verma", holder.getSupportActionBar().getTitle());
        // Parent 501 has 7 notices. Deleting the first row's notice 209 should leave 6.
        assertEquals(7, count(rv));
        row(rv, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(holder).getNextStartedActivityForResult();
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, started.intent);
        assertEquals("Winter uniform", text(vd, R.id.txtTitleDetail));
        // Item 1, then the positive button, deletes the opened notice.
        confirm(vd, 1, DialogInterface.BUTTON_POSITIVE);
        waitFor(vd::isFinishing);
        assertEquals("Notice deleted successfully", latestToast());
        // Asked as the ADMIN entity with id 1, the deleted notice 209 now answers Status Failed.
        assertEquals("Failed", api("getNoticeDetails", "NoticeId", 209, "Entity", "ADMIN", "EntityId", "1").get("Status").getAsString());
        // The result is delivered by hand; settle then lets the reload finish before the rows are
        // counted.
        shadowOf(holder).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(6, count(rv));
    }

    /** NT1-NT3, PN2, PN4: the admin's Announcements: Create and Previous tabs; all notices in pages. */
    @Test
    public void adminAnnouncementTabsPageAllNotices() throws Exception {
        // Adds 25 school-wide notices with ids 1000 to 1024 and titles N0 to N24.
        reseed(d -> {
            JsonArray notices = d.getAsJsonArray("Notices");
            for (int i = 0; i < 25; i++) {
                notices.add(JsonParser.parseString("{Id:" + (1000 + i) + ",Title:'N" + i
                        + "',Type:'General',Description:'x',Day:-1,NoticeDay:1,EntityFor:'School',To:[],By:'1'}"));
            }
        });
        DashboardActivityUna dash = dashboard("admin");
        NoticeTabActivity tabs = open(NoticeTabActivity.class, startedBy(dash, dash.findViewById(R.id.layoutAnnouncements)));
        TabLayout strip = tabs.findViewById(R.id.tab_layout);
        assertEquals("Announcements", tabs.getSupportActionBar().getTitle().toString());
        assertEquals(2, strip.getTabCount());
        assertEquals("Previous", strip.getTabAt(1).getText().toString());
        // The first tab, Create, shows NewNoticeFragment in the pager.
        assertTrue(shownFragment(tabs, R.id.pagerNew) instanceof NewNoticeFragment);
        strip.getTabAt(1).select();
        settle();
        assertTrue(shownFragment(tabs, R.id.pagerNew) instanceof PreviousNoticeFragment);
        RecyclerView rv = tabs.findViewById(R.id.recyclerPreviousWork);
        // Pages hold 20 notices: the first shows 20, the second brings the total to 35, and a
        // third asks for nothing more.
        assertEquals(20, count(rv));
        scrollDown(rv);
        assertEquals(35, count(rv));
        scrollDown(rv);
        assertEquals(35, count(rv));
        // commitNow attaches Keeping at once, so it is in place when the back press arrives.
        tabs.getSupportFragmentManager().beginTransaction().add(new Keeping(), "keep").commitNow();
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        // Keeping is removed so the home item can finish the screen.
        tabs.getSupportFragmentManager().beginTransaction().remove(tabs.getSupportFragmentManager().findFragmentByTag("keep")).commitNow();
        tabs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tabs.isFinishing());
    }

    /** PN7, V1: a class notice opened from the admin's Previous tab shows whom it was sent to. */
    @Test
    public void previousClassNoticeShowsItsRecipients() {
        DashboardActivityUna dash = dashboard("admin");
        NoticeTabActivity tabs = open(NoticeTabActivity.class, startedBy(dash, dash.findViewById(R.id.layoutAnnouncements)));
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        RecyclerView rv = tabs.findViewById(R.id.recyclerPreviousWork);
        // The row is found by its title rather than by position, so the test does not rely on the
        // server's order.
        row(rv, texts(rv, R.id.txtTitle).indexOf("Parent-teacher meeting")).performClick();
        ViewDetailsActivity vd = open(ViewDetailsActivity.class, shadowOf(tabs).getNextStartedActivityForResult().intent);
        assertEquals("Sent to Class", text(vd, R.id.txt_send_to));
        // The class name is read from txt_titile inside the send-to layout.
        assertEquals("V-A", text(vd.findViewById(R.id.layout_txt_send), R.id.txt_titile));
    }

    /** NT1 (one hidden tab), PN3, PN6 (C-X2), PN8: a class's notices from the timetable. */
    @Test
    public void timetableNoticesOfOneClass() {
        signIn("admin", "admin123");
        // The extras include USer_TEACHER_ID with its mixed case, and DATE true.
        Intent intent = new Intent(context, NoticeTabActivity.class).putExtra(K + "TEACHER_CLASS_ID", 11)
                .putExtra(K + "TEACHER_ID", "301").putExtra(K + "USer_TEACHER_ID", "20").putExtra(K + "CLASS_ID", 1)
                .putExtra(K + "CLASS_NAME", "V-A").putExtra("extra_activity_from", "AdminTeacherNotice").putExtra(K + "DATE", true);
        NoticeTabActivity tabs = open(NoticeTabActivity.class, intent);
        assertEquals("Announcements - V-A", tabs.getSupportActionBar().getTitle());
        // Only the previous list is shown, so the tab strip is gone.
        assertEquals(View.GONE, tabs.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView rv = tabs.findViewById(R.id.recyclerPreviousWork);
        assertEquals(1, count(rv));
        shadowOf(tabs).clickMenuItem(2);
        ShadowActivity.IntentForResult create = shadowOf(tabs).getNextStartedActivityForResult();
        FragmentHolderActivity fh = open(FragmentHolderActivity.class, create.intent);
        assertTrue(shownFragment(fh, R.id.contentFrame) instanceof NewNoticeFragment);
        // Deletes notice 202 on the server behind the screen, so only a reload would reveal the
        // change.
        api("deleteNotice", "NoticeId", 202);
        // This result is OK but has no EXTRA_REFRESH, so the list is not reloaded and still shows
        // 1 row.
        shadowOf(tabs).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("x", 1));
        settle();
        assertEquals(1, count(rv));
        shadowOf(tabs).clickMenuItem(2);
        create = shadowOf(tabs).getNextStartedActivityForResult();
        // With EXTRA_REFRESH true the list reloads. The deleted notice leaves 0 rows and the empty
        // view.
        shadowOf(tabs).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_REFRESH, true));
        settle();
        assertEquals(0, count(rv));
        assertTrue(shown(tabs, R.id.relative_no_record));
    }
}
