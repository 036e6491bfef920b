/*
 * Taps every tile in each role's grids and compares what each tap started with a fixed list, one
 * "title=screen extras" line per tile in grid order. Each test opens a role's dashboard and calls
 * tapAll or tap from the base class. These click a tile, drain every started activity and fall
 * back to the toast text or "-". Extras appear in sorted key order with the app prefix dropped,
 * "#" for int values and "=" for the others. The server address is written as {base}/.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.Permissions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Each role's tile grids (jobs D32-D39): every tile opens its screen with the extras it needs. */
public class StartTilesTest extends StartBase {
    /**
     * YouTube tiles open this VIEW intent, and the same string ends the main grids of the parent,
     * the teacher and the admin.
     */
    private static final String YOUTUBE = "android.intent.action.VIEW https://www.youtube.com/channel/UC0000000000000000000000";

    /**
     * Comparing joined strings instead of lists makes a failure print the whole expected and
     * actual grids; a missing or extra tile shifts every later line.
     */
    private void assertGrid(DashboardActivityUna dash, int recyclerId, String... expected) {
        assertEquals(String.join("\n", expected), String.join("\n", tapAll(dash, recyclerId)));
    }

    @Test
    public void parentTiles() {
        // The permissions are granted before the dashboard opens; the expected lines are what the
        // taps give while they are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        DashboardActivityUna dash = dashboard("parent");
        // Tracking carries TRIP_ID 11, stored from getTripStatus. Student tiles carry STUDENT_ID
        // 1001, some as an int (#) and some as a string (=).
        assertGrid(dash, R.id.recycler_main_modules,
                "Attendance=FragmentHolder STUDENT_ID#1001 frag_tag=StudentAttendanceCalendarFargment name=Attendance",
                "Homework=ParentHomeworkNotice REPORT_TYPE=DUE STUDENT_ID#1001 extra_activity_from=Homework",
                "Syllabus=SyllabusCovered CLASS_ID#1",
                "Calendar=Calendar extra_activity_from=Calendar",
                "Exam Results=Performance STUDENT_ID#1001 extra_activity_from=ParentPerformance_1",
                "Timetable=FragmentHolder CLASS_ID=1 frag_tag=AllTeacherTimeTableFragment",
                "Appreciation Cards=FragmentHolder CALL_FROM=Student STUDENT_ID=1001 card_type=A frag_tag=PreviousWarningCardFragment",
                "Warning Cards=FragmentHolder CALL_FROM=Student STUDENT_ID=1001 card_type=W frag_tag=PreviousWarningCardFragment",
                "Outpass=Outpass",
                "Fee=FeePayment",
                "Tracking=BusTracking IS_ON_TRIP=true TRIP_ID=11",
                "Appointment=AppointmentList",
                "Online Schedule=OnlineSchedule",
                "Web Portal=Capture",
                "YouTube=" + YOUTUBE);
        // Gallery and Achievements open the same Gallery screen, told apart only by
        // extra_activity_from.
        assertGrid(dash, R.id.recycler_generals,
                "Gallery=Gallery extra_activity_from=Gallery",
                "Achievements=Gallery extra_activity_from=Achievements",
                "Downloads=Downloads",
                "Study Videos=VideoSubject extra_activity_from=Videos",
                "Study Links=VideoSubject extra_activity_from=Links",
                "Settings=Settings extra_activity_from=Settings");
    }

    /** A parent with no child on the server has empty route ids: the student tiles, without Tracking. */
    @Test
    public void parentWithoutRoutes() throws Exception {
        // reseed rebuilds the server data and changes only the user named parent. It must run
        // before signIn so the app loads the new ParentId.
        reseed(d -> d.getAsJsonArray("Users").forEach(u -> {
            if (u.getAsJsonObject().get("UserName").getAsString().equals("parent")) {
                u.getAsJsonObject().addProperty("ParentId", "599");
            }
        }));
        DashboardActivityUna dash = openDashboard(signIn("parent", "parent123"), false);
        // Only titles are read here, so no tile is tapped.
        List<String> tiles = texts(dash.findViewById(R.id.recycler_main_modules), R.id.txtTileTitle);
        assertTrue(tiles.contains("Online Schedule"));
        assertFalse(tiles.contains("Tracking"));
    }

    @Test
    public void teacherTiles() {
        DashboardActivityUna dash = dashboard("teacher");
        // TEACHER_ID goes as an int for Timetable but as a string in the card tiles; Test DB opens
        // the school page on the server under {base}.
        assertGrid(dash, R.id.recycler_main_modules,
                "Student Attendance=AdminAttendance",
                "Homework=AdminHomework",
                "Timetable=TimeTable TEACHER_ID#301",
                "Class Performance=ClassList extra_activity_from=teacherPerformance",
                "Syllabus=AdminNotice CALL_FROM=Syllabus Summary",
                "Notices=AdminNotice",
                "Appreciation Cards=FragmentHolder CALL_FROM=Teacher TEACHER_ID=301 card_type=A frag_tag=PreviousWarningCardFragment",
                "Warning Cards=FragmentHolder CALL_FROM=Teacher TEACHER_ID=301 card_type=W frag_tag=PreviousWarningCardFragment",
                "Class Incharge=ClassList extra_activity_from=Classes",
                "Notify=ClassList extra_activity_from=teacher",
                "Calendar=Calendar extra_activity_from=Calendar",
                "Contacts=ContactNumberTab",
                "Online Schedule=OnlineSchedule",
                "Test DB=android.intent.action.VIEW {base}/AboutSchool/IXB.html",
                "YouTube=" + YOUTUBE);
        // Several of the teacher's general tiles go through ClassList first, each with its own
        // extra_activity_from, while the parent's open their screens directly.
        assertGrid(dash, R.id.recycler_generals,
                "Gallery=Gallery extra_activity_from=Gallery",
                "Study Videos=ClassList extra_activity_from=Study Videos",
                "Study Links=ClassList extra_activity_from=Study Links",
                "Achievements=Gallery extra_activity_from=Achievements",
                "Downloads=ClassList extra_activity_from=teacherDownload",
                "Settings=Settings extra_activity_from=Settings");
        // Not a class teacher, and no right to approve: no class tiles, Leave Form refused.
        dash = dashboard("manoj");
        // tap finds a tile by its title, so this check holds wherever Leave Form sits among the
        // ten.
        assertEquals(10, rows(dash.findViewById(R.id.recycler_main_modules)).size());
        assertEquals("toast:This feature is not available.", tap(dash, R.id.recycler_main_modules, "Leave Form"));
    }

    @Test
    public void adminTiles() {
        DashboardActivityUna dash = dashboard("admin");
        // The admin's chat box is visible here; the director check below expects it hidden.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.layoutChatAdmin).getVisibility());
        // Classes and Timetable open the same ClassList route with the same extra.
        assertGrid(dash, R.id.recycler_main_modules,
                "Classes=ClassList extra_activity_from=Classes",
                "Timetable=ClassList extra_activity_from=Classes",
                "Teachers=TeacherList",
                "Syllabus=SyllabusCovered extra_activity_from=Admin",
                "Calendar=Calendar extra_activity_from=Calendar",
                "Drivers=DriverList",
                "Contacts=ContactNumberTab",
                "Online Schedule=OnlineSchedule",
                "Fee Collection=Collection",
                "Daily Fee Summary=DailyFeeSummary",
                "Fee Details=FeeDetails",
                "Defaulters=Defaulter",
                "Directories=SearchDirectory",
                "Outpasses=AdminOutpass",
                "Birthdays=BirthdayList",
                "Appointment=AppointmentList",
                "YouTube=" + YOUTUBE);
        // The analysis grid reuses AdminNotice and LeaveSummary, and CALL_FROM picks each variant.
        assertGrid(dash, R.id.recycler_analysis,
                "Student Attendance=AdminAttendance",
                "Teacher Attendance=TeacherAttendance",
                "Homework=AdminHomework",
                "Syllabus Summary=AdminNotice CALL_FROM=Syllabus Summary",
                "Teacher Notices=AdminNotice",
                "Student Leaves=LeaveSummary CALL_FROM=Student",
                "Teacher Leaves=LeaveSummary CALL_FROM=Teacher",
                "Class Performance=ClassList extra_activity_from=TestAdmin",
                "Planner=AdminNotice CALL_FROM=Planner Summary");
        assertGrid(dash, R.id.recycler_generals,
                "Study Videos=ClassList extra_activity_from=AdminVideos",
                "Gallery=Gallery extra_activity_from=Gallery",
                "Study Links=ClassList extra_activity_from=AdminLinks",
                "Achievements=Gallery extra_activity_from=Achievements",
                "Downloads=ClassList extra_activity_from=fromAdminForDownload",
                "Buses=Buses",
                "Settings=Settings extra_activity_from=Settings");
        // card_type A marks appreciation and W marks warning, for both the student screen and the
        // teacher screen.
        assertGrid(dash, R.id.recycler_cards,
                "Students Appreciation Cards=AdminWaningCard card_type=A",
                "Students Warning Cards=AdminWaningCard card_type=W",
                "Teachers Appreciation Cards=TeacherWarningAppreciationCard card_type=A",
                "Teachers Warning Cards=TeacherWarningAppreciationCard card_type=W");
        // The Director has the admin's tiles without the chat box.
        dash = dashboard("director");
        assertEquals(View.GONE, dash.findViewById(R.id.layoutChatAdmin).getVisibility());
        // Seventeen matches the number of lines in the admin's main grid above.
        assertEquals(17, rows(dash.findViewById(R.id.recycler_main_modules)).size());
    }

    @Test
    public void academicTiles() {
        DashboardActivityUna dash = dashboard("academic");
        // Parallel arrays: grid i must hold sizes[i] tiles, so 12, 9 and 4 in this order.
        int[] grids = {R.id.recycler_main_modules, R.id.recycler_generals, R.id.recycler_cards};
        int[] sizes = {12, 9, 4};
        for (int i = 0; i < grids.length; i++) {
            List<String> tiles = tapAll(dash, grids[i]);
            assertEquals(sizes[i], tiles.size());
            // The admin's routes: every tile opens its screen.
            for (String tile : tiles) {
                // A tap that started nothing ends in "=-", and one that only showed a toast
                // contains "=toast:". The tile string itself is the failure message.
                assertFalse(tile, tile.endsWith("=-") || tile.contains("=toast:"));
            }
        }
        // For this role, Contacts is in the general grid and opens ContactNumberTab.
        assertEquals("ContactNumberTab", tap(dash, R.id.recycler_generals, "Contacts"));
    }

    @Test
    public void administrativeTiles() {
        DashboardActivityUna dash = dashboard("office");
        // The search box is shown for this role.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.edtSearch).getVisibility());
        assertGrid(dash, R.id.recycler_main_modules,
                "Student Attendance=AdminAttendance",
                "Teacher Attendance=TeacherAttendance");
        // The analysis heading reads FEE, matching the four fee tiles in that grid.
        assertEquals("FEE", text(dash.getWindow().getDecorView(), R.id.txtDailyAnalysis));
        assertGrid(dash, R.id.recycler_analysis,
                "Fee Collection=Collection",
                "Daily Fee Summary=DailyFeeSummary",
                "Fee Details=FeeDetails",
                "Defaulters=Defaulter");
        assertGrid(dash, R.id.recycler_generals,
                "Downloads=ClassList extra_activity_from=fromAdminForDownload",
                "Achievements=Gallery extra_activity_from=Achievements",
                "Calendar=Calendar extra_activity_from=Calendar",
                "Gallery=Gallery extra_activity_from=Gallery",
                "Contacts=ContactNumberTab",
                "Settings=Settings extra_activity_from=Settings");
    }

    @Test
    public void accountsTransportEventsTiles() {
        // These three roles use the single grid recycler_view_main instead of split grids.
        // Settings ends the accounts and transport lists, but the events list has none.
        assertGrid(dashboard("accounts"), R.id.recycler_view_main,
                "Fee Collection=Collection",
                "Defaulters=Defaulter",
                "Daily Fee Summary=DailyFeeSummary",
                "Fee Details=FeeDetails",
                "Settings=Settings extra_activity_from=Settings");
        assertGrid(dashboard("transport"), R.id.recycler_view_main,
                "Buses=Buses",
                "Drivers=DriverList",
                "Settings=Settings extra_activity_from=Settings");
        assertGrid(dashboard("events"), R.id.recycler_view_main,
                "Teacher Attendance=TeacherAttendance",
                "Gallery=Gallery extra_activity_from=Gallery");
    }
}
