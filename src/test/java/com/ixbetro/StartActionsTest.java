/*
 * Drives the dashboard for each role (parent, teacher, admin, academic and multi-school). It
 * checks which screens the header views, toolbar and menu start, using click, describe and tap,
 * which render each started intent or toast as a short string. Further tests cover the QR
 * web-portal scan, the tracking permission flow, and sign-out for single- and multi-school users.
 * Server answers come either from seeds loaded by restartWithSchool or from a fresh SchoolServer
 * chosen by pointAt. Results are read back through store, user and SessionUtils.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.SchoolActivity;
import com.ixbetro.ui.SessionListActivity;
import com.ixbetro.ui.WebViewActivity;
import com.ixbetro.utils.Permissions;
import com.ixbetro.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stub.server.SchoolServer;

/** The dashboard's taps, menu, QR code, tracking permission, sign-out and server answers (D11-D31). */
public class StartActionsTest extends StartBase {

    /**
     * The parent's header views each open their own screen. The search box starts a student search
     * with the typed name when the search action is sent.
     */
    @Test
    public void parentHeaderTaps() {
        DashboardActivityUna dash = dashboard("parent");
        View root = dash.getWindow().getDecorView();
        assertEquals("LeaveApplications", click(dash, root.findViewById(R.id.btnWarningCards)));
        // The parent id 501 and the student id 1001 travel with the messages screen's intent.
        assertEquals("AdminNoteComment PARENT_ID=501 STUDENT_ID=1001", click(dash, root.findViewById(R.id.btnMessages)));
        assertEquals("Notification", click(dash, root.findViewById(R.id.layoutNotifications)));
        assertEquals("NeedHelp", click(dash, root.findViewById(R.id.layoutHelpNeeded)));
        assertEquals("ParentHomeworkNotice REPORT_TYPE=PENDING STUDENT_ID#1001 extra_activity_from=Announcements",
                click(dash, root.findViewById(R.id.layoutAnnouncements)));
        assertEquals("FragmentHolder CALL_FROM=Dashboard STUDENT_ID=1001 card_type=W frag_tag=PreviousWarningCardFragment",
                click(dash, root.findViewById(R.id.layoutWarningCard)));
        assertEquals("TodaySummary", click(dash, root.findViewById(R.id.cardDasboard)));
        EditText search = root.findViewById(R.id.edtSearch);
        search.setText("Aarav");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("SearchStudent name=Aarav", describe(shadowOf(dash).getNextStartedActivity()));
        // The web-link bar stays hidden; its target is the in-app web page.
        assertEquals(View.GONE, root.findViewById(R.id.bottomLinkBar).getVisibility());
        // performClick still runs the listener on a view that is GONE.
        root.findViewById(R.id.bottomLinkBar).performClick();
        Intent web = shadowOf(dash).getNextStartedActivity();
        assertEquals("Greenfield Academy", open(WebViewActivity.class, web).getSupportActionBar().getTitle());
    }

    /**
     * The teacher's and the admin's Announcements open different screens. Only the admin's intent
     * carries IS_TEACHER_DASHBORAD=true.
     */
    @Test
    public void staffHeaderTaps() {
        DashboardActivityUna dash = dashboard("teacher");
        View root = dash.getWindow().getDecorView();
        assertEquals("MessagingActivty", click(dash, root.findViewById(R.id.btnMessages)));
        assertEquals("TeacherProfile", click(dash, root.findViewById(R.id.layoutStudentProfile)));
        assertEquals("NoticeDashboardTab", click(dash, root.findViewById(R.id.layoutAnnouncements)));
        dash = dashboard("admin");
        root = dash.getWindow().getDecorView();
        assertEquals("MessagingActivty", click(dash, root.findViewById(R.id.layoutChatAdmin)));
        assertEquals("NoticeTab IS_TEACHER_DASHBORAD=true", click(dash, root.findViewById(R.id.layoutAnnouncements)));
    }

    @Test
    public void toolbarAboutAndMenu() throws Exception {
        DashboardActivityUna dash = dashboard("academic");
        dash.findViewById(R.id.toolbar).performClick();
        AlertDialog about = dialog();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The About text begins with "Version :", then the package's versionName, then a newline.
        assertTrue(((TextView) shadowOf(about).getView()).getText().toString().startsWith("Version :" + version + "\n"));
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(about.isShowing());

        // The action_notification item opens the ContactUs screen.
        assertTrue(menu(dash).performIdentifierAction(R.id.action_notification, 0));
        assertEquals("ContactUs", describe(shadowOf(dash).getNextStartedActivity()));
        // Session list for result 300: its pick keeps the academic's own dashboard.
        assertTrue(menu(dash).findItem(R.id.action_session).isVisible());
        menu(dash).performIdentifierAction(R.id.action_session, 0);
        IntentForResult forResult = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(300, forResult.requestCode);
        // The session list is built from the dashboard's intent, so its pick can set RESULT_OK.
        SessionListActivity sessions = Robolectric.buildActivity(SessionListActivity.class, forResult.intent).setup().get();
        ListView list = sessions.findViewById(R.id.listItems);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(sessions).getResultCode());
        // The dashboard is paused before the result arrives and resumed after, as on a real
        // return. The resume is what redraws the module tiles.
        controller.pause();
        shadowOf(dash).receiveResult(forResult.intent, shadowOf(sessions).getResultCode(), null);
        controller.resume();
        assertEquals("Student Attendance", text(rows(dash.findViewById(R.id.recycler_main_modules)).get(0), R.id.txtTileTitle));
        // A parent's menu keeps the session item hidden.
        assertFalse(menu(dashboard("parent")).findItem(R.id.action_session).isVisible());
    }

    @Test
    public void webPortalQrCode() {
        DashboardActivityUna dash = dashboard("parent");
        tap(dash, R.id.recycler_main_modules, "Web Portal");
        IntentForResult scan = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        // The scan is started for result with request code 0xc0de. The dashboard's handler matches
        // that code.
        assertEquals(0xc0de, scan.requestCode);
        shadowOf(dash).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan gives the "Result Not Found" toast.
        assertEquals("Result Not Found", latestToast());
        shadowOf(dash).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "IXB:web-42"));
        waitFor(() -> "QR code scanned successfully.".equals(latestToast()));
        JsonObject data = store("data");
        // The scanned code is stored as the Code of the first PortalLogins entry.
        assertEquals("IXB:web-42", data.getAsJsonArray("PortalLogins").get(0).getAsJsonObject().get("Code").getAsString());
    }

    @Test
    public void trackingPermission() {
        DashboardActivityUna dash = dashboard("parent");
        // Asking to show a rationale for the first required permission makes the tile show a
        // snackbar instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Permissions.REQUIRED_PERMISSIONS[0], true);
        tap(dash, R.id.recycler_main_modules, "Tracking");
        assertEquals(context.getString(R.string.permission_email_rationale), snackbar(dash));
        assertNull(shadowOf(dash).getLastRequestedPermission());
        ((View) dash.findViewById(com.google.android.material.R.id.snackbar_action)).performClick();
        // The snackbar action requests the permissions with request code 2. Robolectric records
        // this both as the last request and as a started REQUEST_PERMISSIONS intent.
        assertEquals(2, shadowOf(dash).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dash).getNextStartedActivity().getAction());
        int denied = PackageManager.PERMISSION_DENIED;
        // With both permissions denied, the screen only shows a snackbar and starts nothing.
        dash.onRequestPermissionsResult(2, Permissions.REQUIRED_PERMISSIONS, new int[]{denied, denied});
        settle();
        assertEquals("Permission not granted. ", snackbar(dash));
        assertNull(shadowOf(dash).getNextStartedActivity());
        int granted = PackageManager.PERMISSION_GRANTED;
        dash.onRequestPermissionsResult(2, Permissions.REQUIRED_PERMISSIONS, new int[]{granted, granted});
        // After both are granted, the tracking screen starts asynchronously, for trip 11 and on a
        // trip.
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        assertEquals("BusTracking IS_ON_TRIP=true TRIP_ID=11", describe(shadowOf(dash).getNextStartedActivity()));
        // No running trip: the bus is not moving.
        SessionUtils.setTripId(context, "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        // tap reports a toast as its text with the "toast:" prefix.
        assertEquals("toast:This feature not available at this time as bus is not moving.",
                tap(dash, R.id.recycler_main_modules, "Tracking"));
    }

    /**
     * Reads the message of the latest alert dialog.
     */
    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * idle runs first so the snackbar view exists before its text is read.
     */
    private static String snackbar(Activity activity) {
        idle();
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    /**
     * For the teacher, Cancel leaves the session untouched. Confirming signs out locally and on
     * the server.
     */
    @Test
    public void logoutSingleSchool() {
        DashboardActivityUna dash = dashboard("teacher");
        // The token is read before sign-out, because afterwards the session is cleared.
        String token = SessionUtils.getAuthToken(context);
        String topic = "IXB_SCHOOL";
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        menu(dash).performIdentifierAction(R.id.action_logout, 0);
        assertEquals("Are you sure you want to logout ?", message());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(dash).getNextStartedActivity());
        menu(dash).performIdentifierAction(R.id.action_logout, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out waits for the server reply before starting Login, hence the wait.
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        assertEquals("Logout Successfully", latestToast());
        assertEquals("Login", describe(shadowOf(dash).getNextStartedActivity()));
        assertTrue(dash.isFinishing());
        assertFalse(SessionUtils.isLoggedIn(context));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        // The server's sessions map is keyed by auth token, and the user's FCM tokens are emptied
        // too.
        assertFalse(this.<Map<String, ?>>store("sessions").containsKey(token));
        assertEquals(0, user("teacher").getAsJsonArray("FcmTokens").size());
    }

    /**
     * A multi-school user's sign-out leads to the school list. Picking the second school leads to
     * Login.
     */
    @Test
    public void logoutMultiSchool() {
        DashboardActivityUna dash = dashboard("multi");
        menu(dash).performIdentifierAction(R.id.action_logout, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals("School", describe(next));
        SchoolActivity schools = Robolectric.buildActivity(SchoolActivity.class, next).setup().get();
        ListView list = schools.findViewById(R.id.listItems);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("IXN (Student 2001)", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("Login", describe(shadowOf(schools).getNextStartedActivity()));
        // The sign-in screen asks again (the old token is dropped), and signing in works.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fresh login screen starts nothing, which shows it did not skip ahead with the
        // dropped token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(signIn("multi", "multi123"));
        assertTrue(SessionUtils.isMultiSchool(context));
    }

    @Test
    public void offlineAndRefusedLogout() {
        Intent intent = signIn("parent", "parent123");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        // Opened offline, the dashboard has no last sync time but still shows module tiles.
        DashboardActivityUna dash = openDashboard(intent, false);
        assertEquals("", SessionUtils.getLastSyncTime(context));
        assertFalse(rows(dash.findViewById(R.id.recycler_main_modules)).isEmpty());
        menu(dash).performIdentifierAction(R.id.action_logout, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Offline, sign-out only shows no_network, so the user stays signed in.
        assertEquals(noNetwork(), latestToast());
        // Online, but the server no longer knows the token: "Failed", still signed in.
        shadowOf(network).setActiveNetworkInfo(online);
        // A freshly started server does not hold this session's token.
        pointAt(SchoolServer.start(0));
        menu(dash).performIdentifierAction(R.id.action_logout, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Failed".equals(latestToast()));
        assertFalse(dash.isFinishing());
        assertTrue(SessionUtils.isLoggedIn(context));
    }

    @Test
    public void serverBlockAnswers() throws Exception {
        // ID 0: closed; OK exits the app (not pressed here). The seed also starts the session later: warning shown.
        restartWithSchool("{\"Closed\":true,\"SessionStartDay\":10}");
        DashboardActivityUna dash = dashboard("parent");
        assertEquals("The app is closed for maintenance. Please try again later.", message());
        // The closed-app dialog cannot be cancelled and has no Cancel button.
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The seed's later session start shows the session warning on the dashboard.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.txtSessionWarning).getVisibility());
        // ID -1: update dialog (OK opens the store page and exits, Cancel exits: neither is pressed here).
        restartWithSchool("{\"MinVersion\":1000000}");
        dashboard("parent");
        assertEquals("A new version of the app is available. Please update to continue.", message());
        // Unlike the closed-app dialog, the update dialog shows a Cancel button.
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // ID 1 with a message: a toast.
        restartWithSchool("{\"SyncMessage\":\"Welcome back.\"}");
        // Clearing earlier dialogs lets a null dialog() prove that this seed raised no dialog.
        ShadowAlertDialog.reset();
        dashboard("parent");
        assertEquals("Welcome back.", latestToast());
        assertNull(dialog());
        // ID -2: blocked; OK signs out.
        restartWithSchool("{\"Blocked\":true}");
        dash = dashboard("parent");
        assertEquals("Your access has been blocked by the school. Please contact the office.", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A final copy of dash is taken so the lambda can use it.
        DashboardActivityUna blocked = dash;
        waitFor(() -> shadowOf(blocked).peekNextStartedActivity() != null);
        assertEquals("Login", describe(shadowOf(blocked).getNextStartedActivity()));
        // After OK on the blocked dialog, Login starts and the session is cleared.
        assertFalse(SessionUtils.isLoggedIn(context));
    }
}
