/*
 * Tests refused sign-ins and what the dashboard does when it opens: the header texts, the slider
 * size, the ten-minute sync rule, routing when signed in or out, the slider timer, staff headers,
 * a child's header and badge counts. Each test starts from signIn, which returns the Intent that
 * opens the dashboard or null when refused. It then opens the dashboard through openDashboard or
 * dashboard. Checks read views under the window's decor view, the latest toast, values kept by
 * SessionUtils and SettingsStore, and the server's user records. Stored session fields are changed
 * before the dashboard that should see them is opened.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixbetro.db.BadgeCountTable;
import com.ixbetro.db.SettingsStore;
import com.ixbetro.model.DiaryItem;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Set;

/** Sign-in and the dashboard's own work on opening: header, slider, sync, stored fields (D1-D10). */
public class StartSignInTest extends StartBase {

    @Test
    public void signInRefusals() {
        // Each refusal returns null and leaves its own toast, read right after the call.
        assertNull(signIn("parent", ""));
        assertEquals("Please enter user name and password.", latestToast());
        assertNull(signIn("parent", "wrong"));
        assertEquals("Invalid user name or password.", latestToast());
        // Going offline comes last because this sign-in uses the correct password, so only the
        // missing network can refuse it.
        goOffline();
        assertNull(signIn("parent", "parent123"));
        assertEquals(noNetwork(), latestToast());
        assertFalse(SessionUtils.isLoggedIn(context));
    }

    @Test
    public void parentDashboardAfterSync() {
        DashboardActivityUna dash = dashboard("parent");
        View root = dash.getWindow().getDecorView();
        // Masking with DISPLAY_HOME_AS_UP keeps just the Up flag; zero means the parent's own
        // dashboard shows no Up arrow, unlike the child's dashboard tested below.
        assertEquals(0, dash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("IxbeTro Public School", text(root, R.id.txtTitle));
        ViewPager pager = dash.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Integer division by three, so on a screen 1080 pixels wide the slider's height is 360.
        assertEquals(AppUtils.getScreenWidth(dash) / 3, dash.findViewById(R.id.layoutPager).getLayoutParams().height);
        assertEquals("Today's Summary", text(root, R.id.txtTxtName));
        assertEquals(View.GONE, dash.findViewById(R.id.txtSessionWarning).getVisibility());
        // Header from getDashboardInfo.
        assertTrue(text(root, R.id.txtNotificationsCount).matches("[1-9][0-9]* New"));
        assertEquals("Present", text(root, R.id.txtPresent));
        assertEquals("Class Name : V-A", text(root, R.id.txtClassSection));
        assertEquals("Admission no. : A-1001", text(root, R.id.txtAdmissionCode));
        // The child profile block stays hidden on the parent's own dashboard and is shown only
        // when a child is picked.
        assertEquals(View.GONE, root.findViewById(R.id.layoutStudentProfile).getVisibility());
        // Stored: session fields, startup info, trip id from getTripStatus (the school row gives title and Fee tile).
        assertEquals("1", SessionUtils.getClassId(context));
        assertEquals("PARENT", SessionUtils.getEntity(context));
        assertEquals("501", SessionUtils.getEntityId(context));
        // Built on server.baseUrl(), so the expected link follows whatever address the server has
        // in this run.
        assertEquals(server.baseUrl() + "AboutSchool/IXB.html#fees", SessionUtils.getPaymentLink(context));
        assertEquals("11", SessionUtils.getTripId(context));
        // Only checks that a start date was stored, not its value.
        assertFalse(new SettingsStore().getString(context, "SessionStartDate").isEmpty());
        assertTrue(new SettingsStore().getBoolean(context, "IsWebPortalEnabled"));
        // The push token went to the server once and is kept.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The same token must be kept locally and also listed in the parent's FcmTokens on the
        // server; user() throws an AssertionError naming the user if no such record exists.
        assertEquals(token, SessionUtils.getFcmToken(context));
        assertTrue(user("parent").getAsJsonArray("FcmTokens").contains(new JsonPrimitive(token)));
    }

    @Test
    public void syncEveryTenMinutesAndSignedInStates() {
        Intent intent = signIn("parent", "parent123");
        openDashboard(intent, true);
        // Five minutes ago falls inside the ten-minute window, so reopening must leave the stored
        // time as it is. The pattern matches the one the assertions compare against as a string.
        String recent = DateUtils.formatDate("MM/dd/yyyy HH:mm:ss", System.currentTimeMillis() - 5 * 60_000L);
        SessionUtils.setLastSyncTime(context, recent);
        openDashboard(intent, false);
        assertEquals(recent, SessionUtils.getLastSyncTime(context));
        // Eleven minutes ago is past the window, so reopening syncs again and the stored time
        // changes; waitFor keeps polling until it differs from the old value.
        String old = DateUtils.formatDate("MM/dd/yyyy HH:mm:ss", System.currentTimeMillis() - 11 * 60_000L);
        SessionUtils.setLastSyncTime(context, old);
        openDashboard(intent, false);
        waitFor(() -> !old.equals(SessionUtils.getLastSyncTime(context)));

        // Signed in: the start screen goes straight to the dashboard.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity with a saved session starts the dashboard at once; describe drops
        // the key prefix and sorts the extras into this string.
        assertEquals("DashboardActivityUna USER_TYPE=parent back=false", describe(shadowOf(login).getNextStartedActivity()));
        // No token stored: the dashboard forgets the login and goes back to sign-in.
        JsonObject noToken = new JsonObject();
        noToken.addProperty("Token", "");
        // A saved login whose Token is empty replaces the working one before the next dashboard
        // opens.
        SessionUtils.saveLogin(context, noToken, "parent:parent123");
        DashboardActivityUna dash = openDashboard(intent, false);
        assertEquals("Login", describe(shadowOf(dash).getNextStartedActivity()));
        assertTrue(dash.isFinishing());
        assertFalse(SessionUtils.isLoggedIn(context));
        // Signed out, the dashboard's menu offers "Login".
        dash = openDashboard(intent, false);
        // Performing id 2 on the signed-out menu must start Login.
        menu(dash).performIdentifierAction(2, 0);
        assertEquals("Login", describe(shadowOf(dash).getNextStartedActivity()));
    }

    /** The slider's timer ends with the dashboard: none is left running once it is closed. */
    @Test
    public void sliderTimerEndsWithTheDashboard() {
        // Threads alive before the dashboard opens are excluded, so only timers it started are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dashboard("parent");
        controller.pause().stop().destroy();
        // java.util.Timer names its threads "Timer-" plus a number by default; waitFor retries
        // until no such new thread is still alive after destroy.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    public void staffHeadersOfClassTeacherAndOthers() {
        // For staff, the same header views hold other fields: the name, the class in charge and a
        // value in the admission view.
        DashboardActivityUna dash = dashboard("teacher");
        View root = dash.getWindow().getDecorView();
        assertEquals("Anita Sharma", text(root, R.id.txtStudentName));
        assertEquals("Class incharge of V-A", text(root, R.id.txtClassSection));
        assertEquals("9810000301", text(root, R.id.txtAdmissionCode));
        assertEquals("teacher.jpg", SessionUtils.getProfilePic(context));
        assertEquals("Leaves", text(root, R.id.btnWarningCards));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutButtons).getVisibility());
        assertTrue(SessionUtils.isCoordinator(context));
        // A second staff member gets neither the buttons row nor the class line.
        root = dashboard("manoj").getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.txtClassSection).getVisibility());
    }

    /** D9, D15: a child picked from a parent's list: its header shown, its tap the child's profile; Up shown and working. */
    @Test
    public void kidsHeaderShowsAndOpensTheChildsProfile() {
        Intent intent = signIn("parent", "parent123").putExtra(K + "CALL_FROM", "KidsActivity")
                .putExtra(K + "name", "Aarav Verma")
                .putExtra(K + "diary_item", new DiaryItem("A-1001", "V-A"));
        intent.removeExtra(K + "back");
        DashboardActivityUna dash = openDashboard(intent, false);
        View root = dash.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.layoutStudentProfile).isShown());
        assertEquals(Arrays.asList("Aarav Verma", "Class Name : V-A", "Admission no. : A-1001"),
                Arrays.asList(text(root, R.id.txtStudentName), text(root, R.id.txtClassSection), text(root, R.id.txtAdmissionCode)));
        assertTrue(root.findViewById(R.id.txtAdmissionCode).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.edtSearch).getVisibility());
        // Here the Up flag is set, unlike on the parent's own dashboard.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, dash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // STUDENT_ID#1001 is an int extra, while CALL_FROM is a string.
        assertEquals("ProfileActivityNew CALL_FROM=StudentProfile STUDENT_ID#1001", click(dash, root.findViewById(R.id.layoutStudentProfile)));
        // Choosing Home finishes the dashboard instead of starting another screen.
        dash.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void badgesFromBadgeTable() {
        Intent intent = signIn("parent", "parent123");
        // Rows go into the badge provider before the dashboard opens, so its first read sees them.
        // Each row is a name and a count.
        String[][] counts = {{"WCards", "12"}, {"Messaging", "3"}, {"Notices", "2"}, {"Works", "4"}};
        for (String[] c : counts) {
            ContentValues values = new ContentValues();
            values.put("name", c[0]);
            values.put("count", c[1]);
            context.getContentResolver().insert(BadgeCountTable.CONTENT_URI, values);
        }
        View root = openDashboard(intent, true).getWindow().getDecorView();
        // The Messaging count of 3 shows both as a bare number and as "3 New".
        assertEquals("3", text(root, R.id.txtCountMessage));
        assertEquals("3 New", text(root, R.id.txtChatCount));
        assertEquals("2 New", text(root, R.id.txtAnnouncementsCount));
        // The second main tile, Homework, carries the Works count.
        View homework = rows(root.findViewById(R.id.recycler_main_modules)).get(1);
        assertEquals("4", text(homework, R.id.txtTileBadge));
        root = dashboard("admin").getWindow().getDecorView();
        // For the admin, the second card tile shows the WCards count of 12 as "9+".
        assertEquals("9+", text(rows(root.findViewById(R.id.recycler_cards)).get(1), R.id.txtTileBadge));
    }
}
