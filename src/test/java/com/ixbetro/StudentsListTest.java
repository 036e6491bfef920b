/*
 * Exercises the class student list, a StudentListFragment in ClassListActivity's container,
 * reached from dashboard tiles or from an intent built by hand. openClassList opens the activity,
 * waits for rows and returns the fragment. It also sets the activity field that list, names,
 * emptyShown, sortBy, picker, menu and overflow read. serverStudent returns an object from
 * serverList("Students"), and the tests change its properties and rely on the list showing the
 * change once it reloads from the server. The tests cover roll order, a class picker for users
 * with no class, search, both sorts, the empty text, row buttons and the overflow menu, the call
 * permission, reload after the profile returns, the admin-only info menu, toasts, and a reply that
 * arrives after the list is left.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.Fragment.StudentListFragment;
import com.ixbetro.dialog.ClassPickerDialog;
import com.ixbetro.ui.ClassListActivity;
import com.ixbetro.ui.FeeDetailsActivity;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.GalleryActivity;
import com.ixbetro.ui.LeaveApplicationsActivity;
import com.ixbetro.ui.OutpassActivity;
import com.ixbetro.ui.PerformanceActivity;
import com.ixbetro.ui.ProfileActivityNew;
import com.ixbetro.ui.widget.OptionsDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The class teacher's student list (StudentListFragment in ClassListActivity): jobs SL1-SL11. */
public class StudentsListTest extends AppTestBase {
    /**
     * The five V-A students in roll number order. This is the order after loading and the order
     * restored when the search is cleared.
     */
    private static final List<String> BY_ROLL = Arrays.asList("Aarav Verma", "Diya Singh", "Kabir Mehta", "Isha Rao", "Vivaan Gupta");

    private ClassListActivity activity;

    /** Class teacher: sign-in, "Class Incharge" tile, the list of V-A. */
    private StudentListFragment openClassList() {
        // tapTile yields the intent the tile would start; its target is checked before the list is
        // opened with it.
        Intent intent = tapTile(dashboard("teacher"), "Class Incharge");
        assertEquals(ClassListActivity.class.getName(), intent.getComponent().getClassName());
        return openClassList(intent);
    }

    private StudentListFragment openClassList(Intent intent) {
        activity = open(ClassListActivity.class, intent);
        waitFor(() -> count(list()) > 0);
        return (StudentListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list() {
        // The student list uses the recyclerPreviousWork id.
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    private List<String> names() {
        return texts(list(), R.id.txtStudentName);
    }

    private boolean emptyShown() {
        return shown(activity, android.R.id.empty);
    }

    private void sortBy(int which) {
        // The fab shows a dialog listing sort choices, and which is the item position. As the sort
        // test shows, 0 is roll number, which reloads from the server, and 1 is name, which sorts
        // locally. Each settle lets the dialog show, then lets the click take effect.
        activity.findViewById(R.id.fab).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        settle();
    }

    private JsonObject serverStudent(int id) {
        for (JsonElement e : serverList("Students")) {
            if (e.getAsJsonObject().get("StudentId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        // Throwing makes a wrong id fail the test rather than hand back null.
        throw new AssertionError(id);
    }

    /** The class picker shown over the list, if any. */
    private ClassPickerDialog picker() {
        // The picker is a dialog fragment added to the activity; none is found for a class
        // teacher.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassPickerDialog) {
                return (ClassPickerDialog) f;
            }
        }
        return null;
    }

    @Test
    public void classInchargeTileListsTheClassByRollNumber() {
        openClassList();
        assertNull(picker());
        assertEquals(BY_ROLL, names());
        assertEquals("Roll No: 1", texts(list(), R.id.txtRollNo).get(0));
        assertTrue(!emptyShown());
    }

    /** D34-D36: a user without a class of their own picks one of the school's first; offline, no_network. */
    @Test
    public void usersWithoutAClassPickOneFirst() {
        Intent intent = tapTile(dashboard("admin"), "Classes");
        activity = open(ClassListActivity.class, intent);
        waitFor(() -> picker() != null);
        ListView classes = ((AlertDialog) picker().getDialog()).getListView();
        // The admin gets the school's three classes. Item 1 is VI-A, whose four students then fill
        // the list and whose name becomes the title.
        assertEquals(3, classes.getCount());
        classes.performItemClick(null, 1, 1);
        waitFor(() -> list() != null && count(list()) > 0);
        assertEquals("VI-A", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Anaya Verma", "Rohan Das", "Sara Khan", "Arjun Nair"), names());

        // Offline, reopening shows only the no-network toast, and no picker appears.
        goOffline();
        activity = open(ClassListActivity.class, intent);
        assertEquals(noNetwork(), latestToast());
        assertNull(picker());
    }

    @Test
    public void searchFiltersByNameAsTypedAndOnTheSearchKey() {
        openClassList();
        EditText search = activity.findViewById(R.id.edtSearch);
        // Filtering runs as the text changes. "v" keeps Aarav Verma and Vivaan Gupta, "zz" keeps
        // nobody and shows the empty view, and "" restores all five.
        search.setText("v");
        assertEquals(Arrays.asList("Aarav Verma", "Vivaan Gupta"), names());
        search.setText("zz");
        assertEquals(0, names().size());
        assertTrue(emptyShown());
        search.setText("");
        assertEquals(BY_ROLL, names());
        assertTrue(!emptyShown());
        search.setText("RAO");
        // The search key filters as well, and "RAO" matching "Isha Rao" shows that case is
        // ignored.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Isha Rao"), names());
    }

    @Test
    public void sortByNameIsLocalAndByRollNumberAsksTheServer() {
        openClassList();
        // The rename is seen only after a reload. Sort by name (1) is local, so "Isha Rao" still
        // sorts between Diya and Kabir. Sort by roll (0) reloads, and "Aisha Rao" appears in
        // Isha's fourth roll slot.
        serverStudent(1006).addProperty("Name", "Aisha Rao");
        sortBy(1);
        assertEquals(Arrays.asList("Aarav Verma", "Diya Singh", "Isha Rao", "Kabir Mehta", "Vivaan Gupta"), names());
        sortBy(0);
        waitFor(() -> names().contains("Aisha Rao"));
        assertEquals(Arrays.asList("Aarav Verma", "Diya Singh", "Kabir Mehta", "Aisha Rao", "Vivaan Gupta"), names());
    }

    @Test
    public void emptyTextFollowsEachLoad() {
        openClassList();
        // Moving 1006 and the four ids below to class 3 leaves class 1 with nobody. Each sortBy(0)
        // reloads from the server: first the empty view shows, then, with Isha moved back, one row
        // hides it.
        JsonObject isha = serverStudent(1006);
        isha.addProperty("ClassId", 3);
        for (int id : new int[]{1001, 1004, 1005, 1007}) {
            serverStudent(id).addProperty("ClassId", 3);
        }
        sortBy(0);
        waitFor(() -> names().isEmpty());
        assertTrue(emptyShown());
        isha.addProperty("ClassId", 1);
        sortBy(0);
        waitFor(() -> names().size() == 1);
        assertTrue(!emptyShown());
    }

    @Test
    public void rowButtonsAndOverflowOpenTheirScreens() {
        openClassList();
        View row = rows(list()).get(0);
        ShadowActivity shadow = shadowOf(activity);

        // Row 0 is Aarav Verma, student 1001, whose parent id is "501".
        row.findViewById(R.id.btn_attandance).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AttendanceReport", next.getStringExtra(K + "frag_tag"));
        assertEquals(1001, next.getIntExtra(K + "STUDENT_ID", 0));

        row.findViewById(R.id.btn_homework).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(PreviousHomeworkFragment.TAG, next.getStringExtra(K + "frag_tag"));
        assertEquals("Admin Student List", next.getStringExtra("extra_activity_from"));

        row.findViewById(R.id.btn_notice).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals("PreviousNoticeFragment", next.getStringExtra(K + "frag_tag"));
        assertEquals("501", next.getStringExtra(K + "PARENT_ID"));

        // Screens are indexed by entry minus 1. Entry 6 is Call, which starts a call intent with
        // no component, so it has no screen here and the loop skips it.
        List<Class<?>> screens = Arrays.asList(PerformanceActivity.class, GalleryActivity.class, FragmentHolderActivity.class,
                LeaveApplicationsActivity.class, FeeDetailsActivity.class, null, OutpassActivity.class);
        for (int entry = 1; entry <= 7; entry++) {
            if (entry == 6) {
                continue;
            }
            next = overflow(row, entry);
            assertEquals(screens.get(entry - 1).getName(), next.getComponent().getClassName());
        }
        // Entry 3 opens the fragment holder with the previous warning cards; entry 5 carries the
        // admission code "A-1001".
        assertEquals(PreviousWarningCardFragment.TAG, overflow(row, 3).getStringExtra(K + "frag_tag"));
        assertEquals("A-1001", overflow(row, 5).getStringExtra(K + "Student Admission Code"));

        // The performance entry shows the student's results.
        PerformanceActivity results = open(PerformanceActivity.class, overflow(row, 1));
        assertEquals("Performance - Aarav Verma", results.getSupportActionBar().getTitle().toString());
        waitFor(() -> count(results.findViewById(R.id.recyclerPreviousWork)) == 4);
    }

    private Intent overflow(View row, int entry) {
        // The dots button shows a popup. Its item ids run 1 to 7 and match the student_options
        // array at index id minus 1, which the title check confirms before the click.
        row.findViewById(R.id.btn_dot).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(getString(entry), popup.getMenu().findItem(entry).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drains the started activities and returns the last one with this action, or null. */
    private static Intent started(Activity activity, String action) {
        Intent found = null;
        // Every queued start is taken, so an older intent can't be mistaken for the call; the last
        // one with the action wins.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            found = action.equals(i.getAction()) ? i : found;
        }
        return found;
    }

    private String getString(int entry) {
        return activity.getResources().getStringArray(R.array.student_options)[entry - 1];
    }

    @Test
    public void callAsksForThePermissionFirst() {
        // No dashboard behind: its slider would make the clock steps below slow.
        signIn("teacher", "teacher123");
        // Built by hand with extra_activity_from "Classes" instead of going through the dashboard
        // tile.
        Intent intent = new Intent(context, ClassListActivity.class).putExtra("extra_activity_from", "Classes");
        openClassList(intent);
        View row = rows(list()).get(0);
        row.findViewById(R.id.imgPhone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // After a denial, settle lets the message appear anywhere in the window, and no
        // ACTION_CALL is started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertTrue(allTexts(activity.getWindow().getDecorView()).contains("Permissions not granted. "));
        assertEquals(null, started(activity, Intent.ACTION_CALL));

        // Asked again on the list opened anew, the user grants it.
        openClassList(intent);
        rows(list()).get(0).findViewById(R.id.imgPhone).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application makes later permission checks pass, besides the granted
        // result passed to the callback.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] call = new Intent[1];
        // The call follows the "Permission granted." bar's show animation.
        waitFor(() -> {
            // Each poll moves the main looper clock on by 200 ms. Row 0's call goes to
            // tel:9811000501.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (call[0] = started(activity, Intent.ACTION_CALL)) != null;
        });
        assertEquals("tel:9811000501", call[0].getDataString());

        // Granted already: the overflow's Call dials at once.
        call[0] = overflow(rows(list()).get(1), 6);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:9811000503", call[0].getDataString());
    }

    @Test
    public void profileReturnReloadsTheList() {
        openClassList();
        // Row 1 is Diya Singh, student 1004. The profile opens for a result, and RESULT_OK after a
        // server rename makes the list reload and show the new name.
        rows(list()).get(1).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivityNew.class.getName(), profile.getComponent().getClassName());
        assertEquals(1004, profile.getIntExtra(K + "STUDENT_ID", 0));
        assertNotNull(profile.getParcelableExtra(K + "diary_item"));
        serverStudent(1004).addProperty("Name", "Diya Singh Rathore");
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, null);
        waitFor(() -> names().contains("Diya Singh Rathore"));
    }

    private Menu menu() {
        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled through onCreatePanelMenu; item id 1 is the info entry.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void infoMenuOnlyForAdmins() {
        openClassList();
        // A class teacher's menu has no item 1.
        assertEquals(null, menu().findItem(1));

        // The admin opens class 2 directly, and its four rows load before the info item is chosen.
        Intent intent = tapTile(dashboard("admin"), "Classes").putExtra(K + "CLASS_ID", 2);
        activity = open(ClassListActivity.class, intent);
        waitFor(() -> names().size() == 4);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(1));
        settle();
        boolean shown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The info item is judged shown if any fragment on the activity is an OptionsDialog.
            shown |= f instanceof OptionsDialog;
        }
        assertTrue(shown);
    }

    @Test
    public void offlineAndRefusalsAreToasted() {
        Intent intent = tapTile(dashboard("teacher"), "Class Incharge");
        // A copy carries CLASS_ID 99, so the unchanged intent can be reused offline below, where
        // no rows load.
        activity = open(ClassListActivity.class, new Intent(intent).putExtra(K + "CLASS_ID", 99));
        waitFor(() -> "Class not found.".equals(latestToast()));
        goOffline();
        activity = open(ClassListActivity.class, intent);
        assertEquals(noNetwork(), latestToast());
        assertEquals(0, names().size());
    }

    /** The list left while the server is slow to answer drops the late reply. */
    @Test
    public void listLeftBeforeTheReplyDropsIt() throws Exception {
        Intent intent = tapTile(dashboard("teacher"), "Class Incharge");
        leaveBeforeTheReply(() -> openAndClose(ClassListActivity.class, intent));
    }
}
